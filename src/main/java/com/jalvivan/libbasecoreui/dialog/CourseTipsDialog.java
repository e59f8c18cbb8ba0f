/*
 * Thin wrapper over an AlertDialog.Builder. setTips and setButton configure it, and show builds
 * and displays a new dialog on each call.
 */
package com.jalvivan.libbasecoreui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A tip with two buttons that both close it. */
public class CourseTipsDialog {
    private final AlertDialog.Builder builder;

    public CourseTipsDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setTips(String tips) {
        builder.setMessage(tips);
    }

    public void setButton(String cancel, String confirm) {
        // Null listeners mean either button only dismisses the dialog. Calling setButton again
        // replaces both labels.
        builder.setNegativeButton(cancel, null).setPositiveButton(confirm, null);
    }

    public void show() {
        builder.show();
    }
}
