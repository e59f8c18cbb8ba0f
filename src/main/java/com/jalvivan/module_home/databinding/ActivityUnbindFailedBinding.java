/*
 * Looks up the unbind-failed screen's views once and keeps the last bean passed to setData. The
 * change-bind click reads mData when it fires, not when setView runs, so setData may come before
 * or after setView. The tap then hands over whichever bean is current.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.activity.UnBindFailedActivity;
import com.tank.libdatarepository.bean.BindUserBean;

/** Binding of activity_unbind_failed.xml; variables "view" and "data" (the account that holds the binding). */
public class ActivityUnbindFailedBinding extends ViewDataBinding {
    public final TextView tvHeadTitle;
    public final TextView tvAccountTitle;
    private final TextView tvBoundAccount;
    private BindUserBean mData;

    protected ActivityUnbindFailedBinding(View root) {
        super(root);
        tvHeadTitle = root.findViewById(R.id.tv_head_title);
        tvAccountTitle = root.findViewById(R.id.tv_account_title);
        tvBoundAccount = root.findViewById(R.id.tv_bound_account);
    }

    public static ActivityUnbindFailedBinding bind(View view) {
        return new ActivityUnbindFailedBinding(view);
    }

    public void setView(UnBindFailedActivity view) {
        getRoot().findViewById(R.id.btn_change_bind).setOnClickListener(v -> view.toChangeBind(mData));
    }

    public void setData(BindUserBean data) {
        mData = data;
        // data must not be null. A bean without loginUserVoBinding shows empty text instead of the
        // label and nickname.
        tvBoundAccount.setText(data.loginUserVoBinding == null ? "" : "账号：" + data.loginUserVoBinding.nickName);
    }
}
