/*
 * Builds a dialog from dialog_course_finish and routes its three buttons. The left button
 * dismisses and then runs one of two next callbacks, chosen by the type last passed to setButton.
 * The right button and the close icon both dismiss and run the close callback. Callbacks are read
 * only at click time, so a setter called after show still takes effect.
 */
package com.galtalio.module_play_video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtalio.module_play_video.R;

/**
 * Shown when a lesson of a study plan is finished: what was achieved, and the next step. The left
 * button goes on (types 0, 1 and 2 to the next lesson, 3 and 4 to the next course); the right one
 * and the close button close.
 */
public class CurrentCourseFinishDialog extends Dialog {
    private final TextView title;
    private final TextView subTitle;
    private final TextView left;
    private final TextView right;
    private Callback onNext;
    private Callback onNext2;
    private Callback onClose;
    /**
     * Set only by setButton. Until then it is 0, which makes the left button pick onNext2.
     */
    private int type;

    public interface Callback {
        void call();
    }

    public CurrentCourseFinishDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_course_finish);
        title = findViewById(R.id.tv_finish_title);
        subTitle = findViewById(R.id.tv_finish_sub_title);
        left = findViewById(R.id.btn_left);
        right = findViewById(R.id.btn_right);
        left.setOnClickListener(v -> {
            dismiss();
            // A type of 2 or less, negatives included, picks onNext2, and 3 or more picks onNext.
            // For example, after setButton("…", "…", 3), a left click runs onNext.
            Callback next = type <= 2 ? onNext2 : onNext;
            if (next != null) {
                next.call();
            }
        });
        right.setOnClickListener(v -> close());
        findViewById(R.id.iv_close).setOnClickListener(v -> close());
    }

    private void close() {
        dismiss();
        if (onClose != null) {
            onClose.call();
        }
    }

    public void setOnNextCallback(Callback callback) {
        onNext = callback;
    }

    public void setOnNext2Callback(Callback callback) {
        onNext2 = callback;
    }

    public void setOnCloseCallback(Callback callback) {
        onClose = callback;
    }

    public void setTitle(String text, String subText) {
        title.setText(text);
        subTitle.setText(subText);
    }

    public void setButton(String leftText, String rightText, int type) {
        this.type = type;
        left.setText(leftText);
        right.setText(rightText);
        // An empty rightText hides the right button, leaving only the close icon to run onClose.
        // rightText must not be null.
        right.setVisibility(rightText.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
