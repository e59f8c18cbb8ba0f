/*
 * Wraps an inflated activity_vip view. The constructor finds its controls once and keeps them as
 * public fields for the screen to read and change. setView wires the clickable ones to VipActivity
 * methods, and setData keeps the user bean. bind does no inflating, so the view passed in must
 * already come from activity_vip.
 */
package com.galtalio.module_user.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalio.module_user.R;
import com.galtalio.module_user.activity.VipActivity;
import com.tank.libdatarepository.bean.UserInfoBean;

/** Binding of activity_vip.xml; variables "view" (the screen's clicks) and "data" (the user). */
public class ActivityVipBinding extends ViewDataBinding {
    public final View ivBack;
    public final TextView tvXz;
    public final TextView tvDesc;
    public final TextView tvPrivacy;
    public final View tvRecommend;
    public final View containerYs;
    public final View containerYjxz;
    public final TextView btnPay;
    public final View ivCheck;
    public final View ivCheckHyxz;
    public final TextView tvName;
    public final TextView tvVipType;
    public final TextView tvPrice;
    public final View containerYhq;
    public final TextView tvMyYh;
    public final View pay;
    public final RecyclerView recyclerView;
    public final View rlWx;
    public final View rlZfb;
    public final View rlscan;
    public final View ivSelWx;
    public final View ivSelZfb;
    public final View ivselScan;
    /**
     * The last user passed to setData.
     */
    private UserInfoBean mData;

    /**
     * findViewById returns null for an id the layout lacks, so a mismatched layout shows up as
     * null fields rather than an error here.
     */
    protected ActivityVipBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        tvXz = root.findViewById(R.id.tv_xz);
        tvDesc = root.findViewById(R.id.tv_desc);
        tvPrivacy = root.findViewById(R.id.tv_privacy);
        tvRecommend = root.findViewById(R.id.tv_recommend);
        containerYs = root.findViewById(R.id.container_ys);
        containerYjxz = root.findViewById(R.id.container_yjxz);
        btnPay = root.findViewById(R.id.btn_pay);
        ivCheck = root.findViewById(R.id.iv_check);
        ivCheckHyxz = root.findViewById(R.id.iv_check_hyxz);
        tvName = root.findViewById(R.id.tv_name);
        tvVipType = root.findViewById(R.id.tv_vip_type);
        tvPrice = root.findViewById(R.id.tv_price);
        containerYhq = root.findViewById(R.id.container_yhq);
        tvMyYh = root.findViewById(R.id.tv_my_yh);
        pay = root.findViewById(R.id.pay);
        recyclerView = root.findViewById(R.id.recycler_view);
        rlWx = root.findViewById(R.id.rl_wx);
        rlZfb = root.findViewById(R.id.rl_zfb);
        rlscan = root.findViewById(R.id.rlscan);
        ivSelWx = root.findViewById(R.id.iv_sel_wx);
        ivSelZfb = root.findViewById(R.id.iv_sel_zfb);
        ivselScan = root.findViewById(R.id.ivsel_scan);
    }

    public static ActivityVipBinding bind(View view) {
        return new ActivityVipBinding(view);
    }

    /**
     * Each listener captures view, so the activity stays reachable as long as these views have
     * listeners. Calling setView again replaces every listener. The two checks, the coupon row,
     * the three payment rows and the pay button send their clicks to VipActivity. Other controls,
     * such as ivBack, get no listener here.
     */
    public void setView(VipActivity view) {
        ivCheck.setOnClickListener(v -> view.onCheck());
        ivCheckHyxz.setOnClickListener(v -> view.onCheckGmxz());
        containerYhq.setOnClickListener(v -> view.onYhq());
        rlWx.setOnClickListener(v -> view.onWxPay());
        rlZfb.setOnClickListener(v -> view.onZfbPay());
        rlscan.setOnClickListener(v -> view.onScanCodePay());
        btnPay.setOnClickListener(v -> view.onPay());
    }

    public void setData(UserInfoBean data) {
        mData = data;
    }
}
