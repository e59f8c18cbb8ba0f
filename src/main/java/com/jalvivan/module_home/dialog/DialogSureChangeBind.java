/*
 * Builds an alert whose message names the binding and the account that holds it, from fields the
 * caller sets before showing. Both buttons hand the choice to the DialogButtonListener, which must
 * be set too.
 */
package com.jalvivan.module_home.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.jalvivan.libbasecoreui.mvp.interfaces.DialogButtonListener;
import com.tank.libdialogfragment.BaseDialogFragment;

/** Asks before a phone (type 0) or WeChat (type 3) binding moves from another account to this one. */
public class DialogSureChangeBind extends BaseDialogFragment {
    private int type;
    private String numOrName;
    private DialogButtonListener listener;

    public void setType(int type) {
        this.type = type;
    }

    public void setNumOrName(String numOrName) {
        this.numOrName = numOrName;
    }

    public void setDialogButtonListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only type 0 is worded as a phone number; any other type, such as 3, is worded as WeChat.
        String what = type == 0 ? "手机号" : "微信";
        return new AlertDialog.Builder(requireContext())
                .setMessage("确定将" + what + "从账号「" + numOrName + "」解绑，并绑定到当前账号吗？")
                .setPositiveButton("确定换绑", (d, which) -> listener.onConfirm())
                .setNegativeButton("取消", (d, which) -> listener.onCancel())
                .create();
    }
}
