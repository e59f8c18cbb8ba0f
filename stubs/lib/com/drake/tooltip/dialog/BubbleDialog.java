package com.drake.tooltip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Replacement for Tooltip's BubbleDialog (not served): a small dialog that shows its title. */
public class BubbleDialog extends Dialog {
    private final TextView text;

    /**
     * Text only; the library's bubble adds a spinner.
     */
    public BubbleDialog(Context context) {
        super(context);
        text = new TextView(context);
        text.setPadding(48, 32, 48, 32);
        setContentView(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        text.setText(title);
    }
}
