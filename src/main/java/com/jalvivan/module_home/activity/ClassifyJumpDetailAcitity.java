/*
 * Shows one classification list on its own screen. The fields marked for ARouter injection carry
 * the title shown in the header and the category and video flag handed to a
 * HomeClassifyPageFragment through its arguments. An optional bottom banner is loaded in initView
 * and destroyed in onDestroy under the same condition and slot key, so the two checks must stay in
 * step.
 */
package com.jalvivan.module_home.activity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import android.os.Bundle;

import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvivan.lib_ad.AdShowUtils;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.databinding.ActiviyClassifyJumpDetailBinding;
import com.jalvivan.module_home.fragment.HomeClassifyPageFragment;
import com.tank.libcore.base.BaseCommonActivity;

public class ClassifyJumpDetailAcitity extends BaseCommonActivity<ActiviyClassifyJumpDetailBinding> {

    @Autowired
    boolean misVideo;

    @Autowired
    String title;

    @Autowired
    String classifyType;

    @Override
    public int getLayoutId() {
        return R.layout.activiy_classify_jump_detail;
    }

    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();

        mBinding.setView(this);
        mBinding.tvTitle.setText(title);
        // No banner when classifyType is empty or the user's ad flag is off. onDestroy repeats
        // this exact test to decide on teardown.
        if (!StringUtils.isEmpty(classifyType) && UserInfoUtils.getInstance().isShowAd()) {
            String bannerId = "";
            // Category 53588 gets its own banner id, and every other category shares the second
            // one.
            if ("53588".equals(classifyType)) {
                bannerId = "b1fili3jgjfb08";
            } else {
                bannerId = "b1fili3jgjfju4";
            }
            // The slot key list_banner_bottom must match the key passed to toDestoryBanner in
            // onDestroy, or the banner is not released.
            AdShowUtils.getInstance().onLoadBannerAd(this, bannerId, "list_banner_bottom", 300, 75.0f, mBinding.adContainer);
        }

        HomeClassifyPageFragment homeClassifyPageFragment = new HomeClassifyPageFragment();
        Bundle bundle = new Bundle();
        // These argument keys are plain literals, so they must match what the fragment reads.
        // CLASSIFY_KEY_SHOW is always false from this screen.
        bundle.putString("CLASSIFY_KEY", classifyType);
        bundle.putBoolean("CLASSIFY_KEY_SHOW", false);
        bundle.putBoolean("ISVIDEO", misVideo);
        homeClassifyPageFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, homeClassifyPageFragment).commit();
    }

    /**
     * Public so the layout, which receives this activity through setView, can bind a close action
     * to it.
     */
    public void toFinish(){
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!StringUtils.isEmpty(classifyType) && UserInfoUtils.getInstance().isShowAd()) {
            AdShowUtils.getInstance().toDestoryBanner("list_banner_bottom");
        }
    }

}
