/*
 * A fluent wrapper around a SpannableStringBuilder. getBuilder starts it with the first part, each
 * append records where that part begins, setClickSpan covers from there to the end, and into hands
 * the result to a TextView.
 */
package com.jalvivan.libbasecoreui.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/** Builds a text part by part; a click span applies to the part appended last. */
public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder().append(text);
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        /**
         * This is the start index of the most recent append; before a second append it is 0, so a
         * span covers the whole text.
         */
        private int lastStart;

        public Builder append(CharSequence part) {
            lastStart = text.length();
            text.append(part);
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            // Example: appending "Read " then "terms" makes lastStart 5, so the span covers 5 to
            // 10. The EXCLUSIVE flag keeps later appends outside it.
            text.setSpan(span, lastStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public void into(TextView textView) {
            textView.setText(text);
        }
    }
}
