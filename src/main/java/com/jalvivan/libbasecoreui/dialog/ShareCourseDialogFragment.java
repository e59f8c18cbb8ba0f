/*
 * Dialog fragment that shows a share link. On confirm it puts the link on the clipboard as plain
 * text labelled share, then calls the listener; cancel only closes. isCourse changes only the
 * title.
 */
package com.jalvivan.libbasecoreui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.tank.libdialogfragment.BaseDialogFragment;

/** Shares a course page: confirming copies its link for the user to send, then tells the listener. */
public class ShareCourseDialogFragment extends BaseDialogFragment {
    private boolean isCourse;
    private String url;
    private OnShareDialogListener listener;

    public interface OnShareDialogListener {
        void onConfirm();
    }

    /**
     * Call before show: onCreateDialog reads isCourse and url when it builds the dialog.
     */
    public void setData(boolean isCourse, String url) {
        this.isCourse = isCourse;
        this.url = url;
    }

    public void setOnShareDialogListener(OnShareDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(isCourse ? "分享课程" : "分享")
                .setMessage(url)
                .setPositiveButton("复制链接分享", (d, which) -> {
                    // The listener runs after the clip is set, so it can count on the link already
                    // being on the clipboard. It must be set, because it is called without a null
                    // check.
                    ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("share", url));
                    listener.onConfirm();
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
