/*
 * Shows which login identities, WeChat and phone, are linked to the cached user, and binds or
 * unbinds them. initView reads the cached user to set the two binding flags and labels. toBindWx
 * and toBindPhone use those flags to choose between binding and a confirmed unbind, and they
 * refuse to unbind when only one identity is linked. Results arrive through the repository
 * observer, the UserBindView callbacks and EventBus events. Each of these updates the flags and
 * labels and writes the cached user through setUserInfoBean or UserInfoUtils.
 */
package com.jalvivan.module_home.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.libbasecoreui.dialog.TipsDialogFragment;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.CommonUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.libbasecoreui.utils.QuickClickUtils;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.databinding.ActivityUserBindBinding;
import com.jalvivan.module_home.dynamic.DynamicViewManager;
import com.jalvivan.module_home.view.UserBindView;
import com.jalvivan.module_home.viewmodel.UserBindModel;
import com.orhanobut.logger.Logger;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;
import com.tank.libdatarepository.bean.BindUserBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.manager.RepositoryManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter opens this screen by this path. mViewModel, typed as UserBindModel by the first type
 * argument, handles unbinding, token login and user-info requests.
 */
@Route(path = "/usermodule/route/USER_BIND")
@CreateViewModel(UserBindModel.class)
public class UserBindActivity extends BaseMVVMActivity<UserBindModel, ActivityUserBindBinding> implements UserBindView {
    /**
     * These two flags choose between binding and unbinding on each tap. Unbinding one identity is
     * allowed only while the other flag is also true.
     */
    private boolean isBindWx = false;
    private boolean isbindPhone = false;
    String type;
    private boolean isCancelBind = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_bind;
    }

    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarColor(R.color.app_main_bg_color)
                .navigationBarColor(R.color.gray_f8)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Exposes this activity to the data-binding layout as its view variable.
        mBinding.setView(this);
        // If no cached user exists, both flags stay false and the labels keep their layout text.
        UserInfoBean userInfoBean = UserInfoUtils.getInstance().getLocalUserInfo();
        if (userInfoBean != null) {
            if (!StringUtils.isEmpty(userInfoBean.wxnickName)) {
                isBindWx = true;
                mBinding.tvWxBind.setText("已绑定:" + userInfoBean.wxnickName);
            }
            if (!StringUtils.isEmpty(userInfoBean.phone)) {
                isbindPhone = true;
                // An 11-digit number is shown masked, for example 13812345678 as 138****5678; any
                // other length yields an empty label.
                mBinding.tvWxPhone.setText(getHideNum4(userInfoBean.phone));
            }
        }
    }

    public void toBindWx() {
        // Repeated fast taps are dropped so that only one authorization or dialog starts.
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        if (!isBindWx) {
            boolean weixinAvilible = CommonUtils.isWeixinAvilible(this);
            if (!weixinAvilible) {
                ToastUtils.showShort("请先安装微信客户端！");
                return;
            }
            ShareSDK.setActivity(this);
            // The user info arrives asynchronously as a string map; only its "openid" and "name"
            // entries are used for binding.
            UMShareAPI.get(this).getPlatformInfo(UserBindActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                    final String userId = map.get("openid");
                    final String userName = map.get("name");
                    // Hops to the main thread because bindUser and its success path update views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> params = new HashMap<>();
                            params.put("identifier", userId);
                            // identityType 3 marks a WeChat identifier, matching the unbind
                            // request and the "3" case of the EventBus handler.
                            params.put("identityType", 3);
                            params.put("nickName", userName);
                            bindUser(params, userId, userName);
                        }
                    });
                }

                // Errors and cancellation leave the flags and labels unchanged.
                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            if (isbindPhone) {
                UserInfoBean userInfoBean = UserInfoUtils.getInstance().getLocalUserInfo();
                if (userInfoBean != null) {
                    toCancelPhoneOrWx(userInfoBean, true);
                }
            } else {
                ToastUtils.showShort("当前只有一个账号被绑定,不能进行解绑操作");
            }
        }
    }

    /**
     * Sends the bind request through the user repository. On success it marks WeChat bound, shows
     * the nickname and stores the openid as unionInfo. On failure it routes to the bind-failed
     * screen with the same identifier, name and type 3.
     */
    public void bindUser(Map<String, Object> params, String userId, String userName) {
        RepositoryManager.getInstance().getUserRepository().addUserBind(UserBindActivity.this, params).subscribe(new ProgressObserver<Object>(UserBindActivity.this, true) {
            @Override
            public void _onNext(Object o) {
                ToastUtils.showShort("绑定成功");
                mBinding.tvWxBind.setText("已绑定:" + userName);
                isBindWx = true;

                // The empty mobile leaves the phone fields alone, and the non-empty nickname sets
                // the cached type to "3".
                setUserInfoBean(userName, userId, "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.e("绑定失败--");
                ARouter.getInstance().build("/home/route/BIND_USER_FAILED").withString("identifier", userId).withString("username", userName).withInt("type", 3).navigation();

            }
        });
    }

    public void toBindPhone() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        // Phone binding itself happens on the routed screen, opened with type "4".
        if (!isbindPhone) {
            ARouter.getInstance().
                    build("/usermodule/route/USER_BIND_PHONE")
                    .withString("type", "4")
                    .navigation();
        } else {
            // The phone can be unbound only while WeChat is still bound, so the user keeps one
            // identity.
            if (isBindWx) {
                UserInfoBean userInfoBean = UserInfoUtils.getInstance().getLocalUserInfo();
                if (userInfoBean != null) {
                    toCancelPhoneOrWx(userInfoBean, false);
                }
            } else {
                ToastUtils.showShort("当前只有一个账号被绑定,不能进行解绑操作");
            }
        }
    }

    /**
     * 解除手机号，或者微信绑定
     *
     * @param userInfoBean
     */
    private void toCancelPhoneOrWx(UserInfoBean userInfoBean, boolean isCanelWx) {
        // Nothing is sent until the positive button is pressed; the negative button only closes
        // the dialog.
        TipsDialogFragment tipsDialogFragment = new TipsDialogFragment();
        String data = isCanelWx ? "是否解除微信名称为" + userInfoBean.wxnickName + "的账号绑定" : "是否解除手机号为" + userInfoBean.phone + "的账号绑定";
        tipsDialogFragment.setSaveOrCancel("取消");
        tipsDialogFragment.setData(data);
        tipsDialogFragment.setOnMessageDialogListener(new TipsDialogFragment.OnMessageDialogListener() {
            @Override
            public void setPositiveButton() {
                // WeChat is unbound by its unionInfo, which setUserInfoBean fills from the openid,
                // with type 3. The phone is unbound by its number, with type 0. The view model
                // receives isCanelWx unchanged.
                String identifier = isCanelWx ? userInfoBean.unionInfo : userInfoBean.phone;
                int identityType = isCanelWx ? 3 : 0;
                Map<String, Object> params = new HashMap<>();
                params.put("identifier", identifier);
                params.put("identityType", identityType);
                mViewModel.cancelUserBinding(params, isCanelWx);
            }

            @Override
            public void setNegativeButton() {

            }
        });
        tipsDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Keeps the first three and last four digits of an 11-character number. Null, empty or other
     * lengths return "".
     */
    private String getHideNum4(String phoneNum) {
        String afterHiddenStr = "";
        if (!StringUtils.isEmpty(phoneNum)) {
            if (phoneNum.length() == 11) {//只处理11位手机号
                String head = phoneNum.substring(0, 3);
                String foot = phoneNum.substring(7, 11);
                afterHiddenStr = head + "****" + foot;
            }
        }
        return afterHiddenStr;
    }

    public void toFinish() {
        finish();
    }

    /**
     * Stores the fetched user both in memory and locally, announces LOGIN_SUCCESS, then closes the
     * screen.
     */
    @Override
    public void returnUserInfo(UserInfoBean data) {
        UserInfoUtils.getInstance().setUserInfo(data);//保存用户信息
        UserInfoUtils.getInstance().saveUserInfoToLocal(data);
        EventBus.getDefault().post(new EventEntity(EventBusConstants.LOGIN_SUCCESS));
        finish();
    }

    @Override
    public void returnToken(String token) {
        // The token is stored before the user-info request is made.
        UserInfoUtils.getInstance().setToken(token);
        mViewModel.getUserInfo();
    }

    @Override
    public void cancelUserBindingSuccess(boolean isCanelWx) {
        // After an unbind, the cached type switches to the identity that remains. Removing WeChat
        // sets "0" (phone), and removing the phone sets "3" (WeChat). The removed field is cleared
        // and the label resets to its bind prompt.
        UserInfoBean userInfoBean = UserInfoUtils.getInstance().getLocalUserInfo();
        isCancelBind = true;
        if (isCanelWx) {
            ToastUtils.showShort("微信解绑成功");
            isBindWx = false;
            userInfoBean.type = "0";
            userInfoBean.wxnickName = "";
            mBinding.tvWxBind.setText("去绑定");
        } else {
            ToastUtils.showShort("手机号解绑成功");
            isbindPhone = false;
            userInfoBean.type = "3";
            userInfoBean.phone = "";
            mBinding.tvWxPhone.setText("去绑定");
        }
        // Writes the changed user both in memory and to local storage, the same pair of calls as
        // setUserInfoBean.
        UserInfoUtils.getInstance().setUserInfo(userInfoBean);//保存用户信息
        UserInfoUtils.getInstance().saveUserInfoToLocal(userInfoBean);
    }

    @Override
    public void onWxLogoutSuccess(Object code) {
        loginYk();
    }

    /**
     * Clears the dynamic-view tag, the login info, the token and the saved password, posts
     * LOGIN_OUT and resets the labels key. Only after all that does it ask the view model to log
     * in again.
     */
    private void loginYk() {
        DynamicViewManager.Companion.getInstance().setMTag(null);
        UserInfoUtils.getInstance().clearLoginInfo();
        UserInfoUtils.getInstance().setToken("");
        MmkvUtils.save("user_pwd", "");
        EventBus.getDefault().post(new EventEntity(EventBusConstants.LOGIN_OUT));
        MmkvUtils.save("KEY_SHOW_LABLES", false);
        mViewModel.login();
    }

    /**
     * Runs on the main thread because both branches update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventEntity event) {
        // 手机号绑定成功
        if (event.getCode() == 1021) {
            // Code 1021 carries the new phone number as a String; an empty value changes nothing.
            String mobile = (String) event.getData();
            if (!StringUtils.isEmpty(mobile)) {
                mBinding.tvWxPhone.setText(getHideNum4(mobile));
                isbindPhone = true;
                setUserInfoBean("", "", mobile);
            }
        }
        // 绑定状态更新
        if (event.getCode() == 1022) {
            BindUserBean bindUserBean = (BindUserBean) event.getData();
            if (bindUserBean != null && !StringUtils.isEmpty(bindUserBean.identityType)) {
                // Only "3" (WeChat: num is the nickname, identifier becomes unionInfo) and "0"
                // (phone: num is the number) are handled. Other types are ignored.
                switch (bindUserBean.identityType) {
                    case "3":
                        isBindWx = true;
                        setUserInfoBean(bindUserBean.num, bindUserBean.identifier, "");
                        mBinding.tvWxBind.setText("已绑定:" + bindUserBean.num);
                        break;
                    case "0":
                        isbindPhone = true;
                        setUserInfoBean("", "", bindUserBean.num);
                        mBinding.tvWxPhone.setText(getHideNum4(bindUserBean.num));
                        break;
                }
            }

        }
    }

    /**
     * Any empty argument is skipped, so callers pass "" for the fields they do not change. When
     * both a nickname and a mobile are given, the mobile is applied last and leaves the type at
     * "0". For example, ("", "", "13812345678") sets phone and account and sets the type to "0".
     */
    protected void setUserInfoBean(String wxnickName, String identify, String mobile) {
        UserInfoBean userInfoBean = UserInfoUtils.getInstance().getLocalUserInfo();
        if (!StringUtils.isEmpty(wxnickName)) {
            userInfoBean.wxnickName = wxnickName;
            userInfoBean.type = "3";
        }
        if (!StringUtils.isEmpty(identify)) {
            userInfoBean.unionInfo = identify;
        }
        if (!StringUtils.isEmpty(mobile)) {
            userInfoBean.phone = mobile;
            userInfoBean.account = mobile;
            userInfoBean.type = "0";
        }
        UserInfoUtils.getInstance().setUserInfo(userInfoBean);//保存用户信息
        UserInfoUtils.getInstance().saveUserInfoToLocal(userInfoBean);
    }

    @Override
    protected boolean isRegisterEvent() {
        return true;
    }

    /**
     * Handles message 1 by reading a PlatformDb from obj. It binds through the same bindUser path
     * with identityType 3, putting only the user ID and name into the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PlatformDb platformDb = (PlatformDb) msg.obj;
                String userToken = platformDb.getToken(); // 获取授权token
                String userGender = platformDb.getUserGender(); // 获取用户性别
                String userIcon = platformDb.getUserIcon(); // 获取用户头像
                final String userId = platformDb.getUserId(); // 获取用户ID
                final String userName = platformDb.getUserName(); // 获取用户名字
                Map<String, Object> params = new HashMap<>();
                params.put("identifier", userId);
                params.put("identityType", 3);
                params.put("nickName", userName);
                bindUser(params, userId, userName);
            }
        }
    };
}
