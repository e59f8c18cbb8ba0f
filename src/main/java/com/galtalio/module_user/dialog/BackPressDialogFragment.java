/*
 * Builds an alert whose message names the held coupon's minimum and discount. The positive button
 * only closes the dialog, and the negative button calls the listener's onBack.
 */
package com.galtalio.module_user.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.tank.libdatarepository.bean.UserCouponAlreadyBean;
import com.tank.libdialogfragment.BaseDialogFragment;

/** Asks a user who leaves the VIP screen to use the unused coupon first. */
public class BackPressDialogFragment extends BaseDialogFragment {
    private UserCouponAlreadyBean coupon;
    private OnBackDialogListener listener;

    public interface OnBackDialogListener {
        void onBack();
    }

    public void setData(UserCouponAlreadyBean coupon) {
        this.coupon = coupon;
    }

    public void setOnBackDialogListener(OnBackDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setData and setOnBackDialogListener must be called before the dialog is created. The
        // message reads coupon's fields here, and the negative button calls listener without a
        // null check.
        return new AlertDialog.Builder(requireContext())
                .setMessage("您有一张满" + coupon.min + "减" + coupon.discount + "的优惠券还未使用，确定离开吗？")
                .setPositiveButton("继续开通", null)
                .setNegativeButton("狠心离开", (d, which) -> listener.onBack())
                .create();
    }
}
