/*
 * Filters the coupons passed to setData down to those the price reaches, then lists them as items.
 * Tapping one hands that coupon to the listener.
 */
package com.galtalio.module_user.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.tank.libdatarepository.bean.UserCouponAlreadyBean;
import com.tank.libdialogfragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/** Lets the user pick one of the unused coupons that the plan's price (in fen) reaches. */
public class MyCouponDialogFragment extends BaseDialogFragment {
    private final List<UserCouponAlreadyBean> usable = new ArrayList<>();
    private OnMyCouponDialogListener listener;

    public interface OnMyCouponDialogListener {
        void onCoupon(UserCouponAlreadyBean bean);
    }

    /**
     * price is in fen and is compared with min times 100. With price 2990, a coupon with min 29
     * (2900) is kept, and one with min 30 (3000) is dropped. Each call clears the previous result
     * first.
     */
    public void setData(List<UserCouponAlreadyBean> unused, int price) {
        usable.clear();
        for (UserCouponAlreadyBean coupon : unused) {
            if (price >= coupon.min * 100) {
                usable.add(coupon);
            }
        }
    }

    public void setOnMyCouponDialogListener(OnMyCouponDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[usable.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = "满" + usable.get(i).min + "减" + usable.get(i).discount;
        }
        // With no usable coupon the dialog is still built, with a different title and no items.
        return new AlertDialog.Builder(requireContext())
                .setTitle(names.length == 0 ? "暂无可用优惠券" : "选择优惠券")
                .setItems(names, (d, which) -> listener.onCoupon(usable.get(which)))
                .create();
    }
}
