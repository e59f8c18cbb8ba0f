/*
 * Dialog fragment that shows a message with a fixed confirm button and a negative button whose
 * label can be replaced. Each button calls its own listener method, and then the dialog closes.
 */
package com.jalvivan.libbasecoreui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.tank.libdialogfragment.BaseDialogFragment;

/** A tip with a confirm and a cancel button. */
public class TipsDialogFragment extends BaseDialogFragment {
    private String data;
    /**
     * Default label of the negative button. setSaveOrCancel must run before the dialog is created
     * to change it.
     */
    private String saveOrCancel = "取消";
    private OnMessageDialogListener listener;

    public interface OnMessageDialogListener {
        void setPositiveButton();

        void setNegativeButton();
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSaveOrCancel(String saveOrCancel) {
        this.saveOrCancel = saveOrCancel;
    }

    public void setOnMessageDialogListener(OnMessageDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is called without a null check, so setOnMessageDialogListener must run
        // before either button can be pressed.
        return new AlertDialog.Builder(requireContext())
                .setMessage(data)
                .setPositiveButton("确定", (d, which) -> listener.setPositiveButton())
                .setNegativeButton(saveOrCancel, (d, which) -> listener.setNegativeButton())
                .create();
    }
}
