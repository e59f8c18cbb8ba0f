/*
 * A dialog fragment asking whether to leave content that is not yet published. The caller sets the
 * confirm button's text and a listener, and onCreateDialog builds an AlertDialog from them. Both
 * setters must therefore run before the dialog is shown.
 */
package com.jalvivan.module_home.community;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.jalvivan.libbasecoreui.mvp.interfaces.DialogButtonListener;
import com.tank.libdialogfragment.BaseDialogFragment;

/** Asks before leaving a screen with unsaved input: the first button leaves, the other stays. */
public class BottomDialog extends BaseDialogFragment {
    private String tv1Content;
    private DialogButtonListener listener;

    public void setTv1Content(String tv1Content) {
        this.tv1Content = tv1Content;
    }

    public void setButtonClickListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("内容尚未发布，确定离开吗？")
                .setPositiveButton(tv1Content, (d, which) -> listener.onConfirm())
                .setNegativeButton("取消", (d, which) -> listener.onCancel())
                .create();
    }
}
