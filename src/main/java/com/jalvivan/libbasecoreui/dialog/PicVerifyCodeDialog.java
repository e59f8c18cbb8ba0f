/*
 * Dialog fragment that guards SMS code sending behind a picture check for one phone number. On
 * creation it asks the repository for the picture as Base64 and decodes it into the ImageView.
 * Confirm checks the typed text and, only if that request emits, asks for the SMS code; a value
 * from that request calls the listener's onConfirm. Failures of either request are logged and
 * toasted by ProgressObserver, and cancel calls onCancel.
 */
package com.jalvivan.libbasecoreui.dialog;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.libbasecoreui.mvp.interfaces.DialogButtonListener;
import com.tank.libdatarepository.manager.RepositoryManager;
import com.tank.libdatarepository.repository.UserRepository;
import com.tank.libdialogfragment.BaseDialogFragment;

/**
 * The picture check before an SMS code is sent: shows the server's picture for the phone; once
 * the typed text passes, the server sends the code and the listener hears onConfirm.
 */
public class PicVerifyCodeDialog extends BaseDialogFragment {
    private String mPhoneNum;
    private DialogButtonListener listener;

    /**
     * Both setters must run before the dialog is shown. The requests and buttons read these
     * fields, and the listener is called without a null check.
     */
    public void setmPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    public void setDialogButtonListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        UserRepository repository = RepositoryManager.getInstance().getUserRepository();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(activity);
        EditText code = new EditText(activity);
        code.setHint("请输入图中字符");
        content.addView(picture);
        content.addView(code);
        // Passing false means no loading dialog covers this one while the picture loads. The
        // request starts as soon as the dialog is built.
        repository.getPicCode(this, mPhoneNum).subscribe(new ProgressObserver<String>(activity, false) {
            @Override
            public void _onNext(String base64) {
                // Base64.DEFAULT accepts line breaks in the string. decodeByteArray returns null
                // for bytes that are not an image, which leaves the view empty.
                byte[] png = Base64.decode(base64, Base64.DEFAULT);
                picture.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
            }
        });
        // flatMap chains the SMS request onto the check, so the code is requested only after the
        // check emits a value. An error from the check skips the SMS request and goes straight to
        // onError.
        return new AlertDialog.Builder(activity)
                .setTitle("请完成图形验证")
                .setView(content)
                .setPositiveButton("确定", (d, which) -> repository
                        .checkPicCode(activity, mPhoneNum, code.getText().toString().trim())
                        .flatMap(ok -> repository.getVCode(activity, mPhoneNum))
                        .subscribe(new ProgressObserver<Object>(activity, true) {
                            // With showLoading true, one loading dialog covers both chained
                            // requests and is hidden on completion or on error.
                            @Override
                            public void _onNext(Object o) {
                                listener.onConfirm();
                            }
                        }))
                .setNegativeButton("取消", (d, which) -> listener.onCancel())
                .create();
    }
}
