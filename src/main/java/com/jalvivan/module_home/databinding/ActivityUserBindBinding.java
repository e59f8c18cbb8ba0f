/*
 * Looks up the two text views the account-binding screen updates, and sends the back, WeChat and
 * phone row clicks to UserBindActivity. The clickable rows are looked up only inside setView, so
 * they get no fields.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.activity.UserBindActivity;

/** Binding of activity_user_bind.xml; its variable "view" takes the screen's clicks. */
public class ActivityUserBindBinding extends ViewDataBinding {
    public final TextView tvWxBind;
    public final TextView tvWxPhone;

    protected ActivityUserBindBinding(View root) {
        super(root);
        tvWxBind = root.findViewById(R.id.tv_wx_bind);
        tvWxPhone = root.findViewById(R.id.tv_wx_phone);
    }

    public static ActivityUserBindBinding bind(View view) {
        return new ActivityUserBindBinding(view);
    }

    public void setView(UserBindActivity view) {
        View root = getRoot();
        // Each listener captures the activity passed here, so a later setView call replaces them
        // with ones for the new activity.
        root.findViewById(R.id.iv_back).setOnClickListener(v -> view.toFinish());
        root.findViewById(R.id.container_wx).setOnClickListener(v -> view.toBindWx());
        root.findViewById(R.id.container_phone).setOnClickListener(v -> view.toBindPhone());
    }
}
