/*
 * Binds a phone number to the current account, and the layout calls the public handlers through
 * the binding set in initView. getVerCode checks the number and opens a picture-code dialog;
 * confirming it starts a 60-step countdown on the send button. onBindPhone checks the inputs and
 * sends them to the view model's bindUser. Success fetches user info, which returnUserInfo stores
 * before posting LOGIN_SUCCESS and leaving by the route chosen by type; failure opens a failure
 * screen. The privacy consent flag is kept in MMKV under KEY_APPLY_PRIVACY.
 */
package com.galtalio.module_user.activity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.lib_data.oss.AppConst;
import com.jalvivan.lib_net.observer.CommonObserver;
import com.jalvivan.libbasecoreui.dialog.PicVerifyCodeDialog;
import com.jalvivan.libbasecoreui.mvp.interfaces.DialogButtonListener;
import com.jalvivan.libbasecoreui.ui.PrivacyWebActivity;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.libbasecoreui.utils.PrivacyConstantsUtils;
import com.jalvivan.libbasecoreui.utils.QuickClickUtils;
import com.jalvivan.libbasecoreui.utils.TimerUtils;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.galtalio.module_user.R;
import com.galtalio.module_user.databinding.LayoutActivityNewBindPhoneBinding;
import com.galtalio.module_user.model.BindPhoneModel;
import com.galtalio.module_user.view.BindPhoneView;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;
import com.tank.libdatarepository.bean.UserInfoBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机号
 * */
@Route(path = "/usermodule/route/USER_BIND_PHONE")
@CreateViewModel(BindPhoneModel.class)
public class BindPhoneActivity extends BaseMVVMActivity<BindPhoneModel, LayoutActivityNewBindPhoneBinding> implements BindPhoneView {
    /**
     * MMKV key for the consent checkbox, read by checkAgree and written by saveAgreeStatus.
     */
    public static final String KEY_APPLY_PRIVACY = "login_apply_privacy";
    /**
     * Injected by ARouter; returnUserInfo uses it to choose where to go after binding.
     */
    @Autowired
    String type;
    /**
     * Set only by onBindPhone, then used by returnUserInfo for type "4" and sent as identifier by
     * bindUserFailed.
     */
    private String phone;
    /**
     * The running countdown, disposed in onDestroy.
     */
    private Disposable countDown;


    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_new_bind_phone;
    }

    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarColor(R.color.app_main_bg_color)
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        // Binds this activity into the layout so its click handlers can reach the public methods
        // here.
        mBinding.setView(this);
    }

    public void onBindPhone() {

        // Ignores repeated taps that fall within QuickClickUtils' interval.
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        phone = mBinding.etInputPhone.getText().toString().trim();
        String verCode = mBinding.etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        // A number passes when it begins with 1 and has exactly 11 characters, so a 10-character
        // entry or one starting with 2 is refused.
        if (!(phone.startsWith("1") && phone.length() == 11)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(verCode)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("identifier", phone);
        params.put("verifyCode", verCode);
        // identityType 0 is the same value bindUserFailed sends as type to the failure screen.
        params.put("identityType", 0);
        params.put("appId", AppConst.APP_ID);
        mViewModel.bindUser(params);
    }

    public void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onYhxy() {
        PrivacyWebActivity.start(this, PrivacyConstantsUtils.ProtocolType.USER_PROTOCOL);
    }

    public void onYszc() {
        PrivacyWebActivity.start(this, PrivacyConstantsUtils.ProtocolType.PRIVACY);
    }

    public void onCheck() {
        // Flips the stored flag, then reads it back so the checkbox shows what was saved.
        saveAgreeStatus(!checkAgree());
        mBinding.ivCheck.setSelected(checkAgree());
    }

    public void onClean() {
        mBinding.etInputPhone.setText("");
        mBinding.etInputPhone.setHint("请输入手机号");
    }

    public void saveAgreeStatus(boolean checked) {
        MmkvUtils.save(KEY_APPLY_PRIVACY, checked);
    }

    public boolean checkAgree() {
        return MmkvUtils.get(KEY_APPLY_PRIVACY, false);
    }

    public void getVerCode() {
        // Local copy only; the field phone keeps the value from the last bind attempt.
        String phone = mBinding.etInputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!(phone.startsWith("1") && phone.length() == 11)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        PicVerifyCodeDialog picVerifyCodeDialog = new PicVerifyCodeDialog();
        picVerifyCodeDialog.setmPhoneNum(phone);
        picVerifyCodeDialog.setDialogButtonListener(new DialogButtonListener() {
            @Override
            public void onConfirm() {
                // The countdown starts only once the dialog confirms, not when it opens.
                startCountDownTime();
            }

            @Override
            public void onCancel() {

            }
        });
        picVerifyCodeDialog.show(getSupportFragmentManager());
    }

    @Override
    public void returnUserInfo(UserInfoBean userInfoBean) {
        ToastUtils.showShort("绑定成功");
        // Stores the user in memory and on disk before LOGIN_SUCCESS is posted, so listeners of
        // that event find it set.
        UserInfoUtils.getInstance().setUserInfo(userInfoBean);
        UserInfoUtils.getInstance().saveUserInfoToLocal(userInfoBean);
        EventBus.getDefault().post(new EventEntity(EventBusConstants.LOGIN_SUCCESS));
        // Type "1" posts event 1014, "2" opens the publish screen, "4" posts event 1021 with the
        // phone, and any other non-empty value opens the other publish screen; every branch, empty
        // type included, closes this screen.
        if (!StringUtils.isEmpty(type)) {
            if (type.equals("1")) {
                EventBus.getDefault().post(new EventEntity(1014));
                finish();
            } else if (type.equals("2")) {
                ARouter.getInstance().build("/home/route/PUBLISH_ACTIVITY").navigation();
                finish();
            } else if ("4".equals(type)) {
                EventBus.getDefault().post(new EventEntity(1021, phone));
                finish();
            } else {
                ARouter.getInstance().build("/home/route/PUBLISH_WT_ACTIVITY").navigation();
                finish();
            }
        } else {
            finish();
        }

    }


    @Override
    public void returnVCode(Object o) {
        // Starts the same countdown that confirming the picture-code dialog starts.
        startCountDownTime();
    }

    @Override
    public void returnBindPhone(Object result) {
        // Both bind results lead to getUserInfo, whose answer arrives in returnUserInfo.
        mViewModel.getUserInfo();
    }


    @Override
    public void bindUserSuccess() {
        mViewModel.getUserInfo();
    }

    @Override
    public void bindUserFailed(String msg) {
        // 进入到绑定失败界面
        ARouter.getInstance().build("/home/route/BIND_USER_FAILED")
                .withString("identifier", phone)
                .withInt("type", 0)
                .navigation();
        finish();
    }

    private void startCountDownTime() {
        // TimerUtils.countdown(60) supplies the values shown in onNext; the button stays disabled
        // from subscription until completion.
        TimerUtils.countdown(60)
                .subscribe(new CommonObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Saved so onDestroy can stop the countdown.
                        countDown = d;
                        mBinding.tvVerifyCode.setEnabled(false);
                        mBinding.tvVerifyCode.setTextColor(Color.parseColor("#6659233A"));
                    }

                    @Override
                    public void onNext(Integer time) {
                        super.onNext(time);
                        mBinding.tvVerifyCode.setText("重新发送" + time + "s");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Re-enables the button and restores its label and color once the
                        // countdown ends.
                        mBinding.tvVerifyCode.setEnabled(true);
                        mBinding.tvVerifyCode.setText("获取验证码");
                        mBinding.tvVerifyCode.setTextColor(Color.parseColor("#59233A"));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it touches no view of a closed screen.
        if (countDown != null) {
            countDown.dispose();
        }
        super.onDestroy();
    }

}
