/*
 * Keeps at most one ProgressDialog: showing a new one always dismisses the last, and dismissing
 * clears the reference so the old activity is not held. All calls other than
 * dismissLoadingDialogV2 must run on the main thread.
 */
package com.tank.libdialogfragment.manager;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog of the app.
 */
public class LoadingFragmentManager {
    private static final LoadingFragmentManager INSTANCE = new LoadingFragmentManager();
    private ProgressDialog dialog;

    public static LoadingFragmentManager getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(Activity activity, String msg) {
        dismissLoadingDialog();
        // A null or finishing activity gets no dialog, but the earlier one is still dismissed
        // first.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Dismisses the dialog from any thread. */
    public void dismissLoadingDialogV2() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(this::dismissLoadingDialog);
    }

    public void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
