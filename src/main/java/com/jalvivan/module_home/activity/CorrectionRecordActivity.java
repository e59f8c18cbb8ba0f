/*
 * Record screen with two swipeable pages in a ViewPager2, linked to a tab layout: page 0 is a
 * WorldRecordFragment and page 1 a CorrectionRecordFragment. A bottom banner ad is loaded in
 * initView when the user's ad flag is on and destroyed under the same check in onDestroy. A back
 * button closes the screen.
 */
package com.jalvivan.module_home.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.angcyo.tablayout.delegate2.ViewPager2Delegate;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvivan.lib_ad.AdShowUtils;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.databinding.ActivityCorrectionRecordBinding;
import com.jalvivan.module_home.fragment.CorrectionRecordFragment;
import com.jalvivan.module_home.fragment.WorldRecordFragment;
import com.jalvivan.module_home.view.CorrectionRecordView;
import com.jalvivan.module_home.viewmodel.CorrectionRecordModel;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;

@CreateViewModel(CorrectionRecordModel.class)
public class CorrectionRecordActivity extends BaseMVVMActivity<CorrectionRecordModel, ActivityCorrectionRecordBinding> implements CorrectionRecordView {


    @Override
    public int getLayoutId() {
        return R.layout.activity_correction_record;
    }

    @Override
    public void initView() {
        super.initView();
        // A transparent status bar with fitsSystemWindows false lets content draw beneath it. The
        // dark font keeps status icons readable on light content.
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.gray_f8)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true, 0.2f)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();

        if (UserInfoUtils.getInstance().isShowAd()) {
            // The slot key record_banner_bottom must match the one destroyed in onDestroy.
            AdShowUtils.getInstance().onLoadBannerAd(this, "b1fili3jgjfduu", "record_banner_bottom", 300, 75.0f, mBinding.ad);
        }

        mBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is tied to the activity lifecycle, so page fragments are saved and restored
        // with it. createFragment must return a new instance on every call.
        mBinding.viewpager.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int i) {
                // Any index other than 0 yields a CorrectionRecordFragment. With getItemCount at
                // 2, index 1 is the only such case.
                if (i == 0) {
                    return new WorldRecordFragment();
                } else {
                    return new CorrectionRecordFragment();
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Links the tab layout to the pager, so choosing a tab changes page and swiping moves the
        // tab selection.
        ViewPager2Delegate.Companion.install(mBinding.viewpager, mBinding.tab, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad flag is read again here rather than cached, so teardown follows its current
        // value.
        if (UserInfoUtils.getInstance().isShowAd()) {
            AdShowUtils.getInstance().toDestoryBanner("record_banner_bottom");
        }
    }
}
