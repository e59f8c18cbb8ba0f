/*
 * Binding for the privacy dialog layout. It finds the content text and the confirm and cancel
 * buttons by id when constructed; bind wraps an already inflated view.
 */
package com.jalvivan.libbasecoreui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.libbasecoreui.R;

/** Binding of dialog_privacy_layout.xml. */
public class DialogPrivacyLayoutBinding extends ViewDataBinding {
    public final TextView tvContent;
    public final TextView btnConfirm;
    public final TextView btnCancel;

    protected DialogPrivacyLayoutBinding(View root) {
        super(root);
        // The fields are final and resolved once, so a view missing from the root stays null for
        // the life of the binding.
        tvContent = root.findViewById(R.id.tv_content);
        btnConfirm = root.findViewById(R.id.btn_confirm);
        btnCancel = root.findViewById(R.id.btn_cancel);
    }

    public static DialogPrivacyLayoutBinding bind(View view) {
        return new DialogPrivacyLayoutBinding(view);
    }
}
