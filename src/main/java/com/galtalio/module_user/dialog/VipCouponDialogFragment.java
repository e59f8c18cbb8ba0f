/*
 * Lists the given coupons as the message of an alert, one per line with name, minimum and
 * discount. Its only button calls the listener's onReceive.
 */
package com.galtalio.module_user.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.tank.libdatarepository.bean.UserCouponBean;
import com.tank.libdialogfragment.BaseDialogFragment;

import java.util.List;

/** The coupons the server gave the user; receiving them shows them among the user's coupons. */
public class VipCouponDialogFragment extends BaseDialogFragment {
    private List<UserCouponBean> coupons;
    private OnCouponDialogListener listener;

    public interface OnCouponDialogListener {
        void onReceive();
    }

    public void setData(List<UserCouponBean> coupons) {
        this.coupons = coupons;
    }

    public void setOnCouponDialogListener(OnCouponDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder();
        // coupons must be set before the dialog is created, and an empty list gives an empty
        // message. trim drops the newline after the last entry, so two coupons give exactly two
        // lines.
        for (UserCouponBean coupon : coupons) {
            text.append(coupon.name).append("：满").append(coupon.min).append("减").append(coupon.discount).append('\n');
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("送你优惠券")
                .setMessage(text.toString().trim())
                .setPositiveButton("立即领取", (d, which) -> listener.onReceive())
                .create();
    }
}
