/*
 * Shows a QR code image decoded from the base64 text passed to setBase64ToImage. Its positive
 * button queries the pay status of the order set by setmOrderId. When the query succeeds, it posts
 * an EventEntity built with 1064 on the default EventBus. The setters must run before the dialog
 * is created.
 */
package com.galtalio.module_user.dialog;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.lib_net.observer.ProgressObserver;
import com.tank.libdatarepository.manager.RepositoryManager;
import com.tank.libdialogfragment.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the order's payment QR code; once the user says it is paid, asks the server and, when
 * the order is paid, posts 1064.
 */
public class PayScanCodeDialog extends BaseDialogFragment {
    private String mOrderId;
    private Map<String, Object> paramsMap;
    private String base64;

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public void setBase64ToImage(String base64) {
        this.base64 = base64;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView qrCode = new ImageView(requireContext());
        // Base64.decode throws IllegalArgumentException on malformed text. If the bytes are not an
        // image, decodeByteArray returns null and the view stays empty.
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        qrCode.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        return new AlertDialog.Builder(requireContext())
                .setTitle("请扫码支付")
                .setView(qrCode)
                .setPositiveButton("我已完成支付", (d, which) -> queryPaid())
                .create();
    }

    /**
     * Sends only the order id. The event is posted only from _onNext, so a failed query posts
     * nothing. requireActivity throws if the fragment is no longer attached when the button is
     * pressed.
     */
    private void queryPaid() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", mOrderId);
        RepositoryManager.getInstance().getUserRepository()
                .queryPayStatus(requireActivity(), params)
                .subscribe(new ProgressObserver<Object>(requireActivity(), true) {
                    @Override
                    public void _onNext(Object o) {
                        EventBus.getDefault().post(new EventEntity(1064));
                    }
                });
    }
}
