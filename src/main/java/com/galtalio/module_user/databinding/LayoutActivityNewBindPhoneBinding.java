/*
 * Wraps the phone-binding screen's view. It keeps the two input fields, the agreement check and
 * the code button as fields, and setView wires every clickable control to BindPhoneActivity.
 */
package com.galtalio.module_user.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galtalio.module_user.R;
import com.galtalio.module_user.activity.BindPhoneActivity;

/** Binding of layout_activity_new_bind_phone.xml; its variable "view" takes the screen's clicks. */
public class LayoutActivityNewBindPhoneBinding extends ViewDataBinding {
    public final EditText etInputPhone;
    public final EditText etVerifyCode;
    public final View ivCheck;
    public final TextView tvVerifyCode;

    protected LayoutActivityNewBindPhoneBinding(View root) {
        super(root);
        etInputPhone = root.findViewById(R.id.et_input_phone);
        etVerifyCode = root.findViewById(R.id.et_verify_code);
        ivCheck = root.findViewById(R.id.iv_check);
        tvVerifyCode = root.findViewById(R.id.tv_verify_code);
    }

    public static LayoutActivityNewBindPhoneBinding bind(View view) {
        return new LayoutActivityNewBindPhoneBinding(view);
    }

    /**
     * Controls without a field (back, clear, bind and the two agreement links) are looked up again
     * from the root on each call. The check's selected state is copied once from checkAgree, so
     * any later change has to be set on ivCheck by the activity.
     */
    public void setView(BindPhoneActivity view) {
        View root = getRoot();
        root.findViewById(R.id.iv_back).setOnClickListener(v -> view.onBack());
        root.findViewById(R.id.iv_clean).setOnClickListener(v -> view.onClean());
        root.findViewById(R.id.btn_bind).setOnClickListener(v -> view.onBindPhone());
        root.findViewById(R.id.tv_yhxy).setOnClickListener(v -> view.onYhxy());
        root.findViewById(R.id.tv_yszc).setOnClickListener(v -> view.onYszc());
        tvVerifyCode.setOnClickListener(v -> view.getVerCode());
        ivCheck.setOnClickListener(v -> view.onCheck());
        ivCheck.setSelected(view.checkAgree());
    }
}
