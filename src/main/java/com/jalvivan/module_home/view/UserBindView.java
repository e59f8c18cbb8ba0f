/*
 * Answers its view model gives. The boolean of cancelUserBindingSuccess tells a WeChat unbinding
 * from another, and onWxLogoutSuccess takes an untyped code.
 */
package com.jalvivan.module_home.view;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libdatarepository.bean.UserInfoBean;

/** The account-binding screen, as its view model answers it. */
public interface UserBindView extends BaseMVVMView {
    /** The user itself, already taken out of the response. */
    void returnUserInfo(UserInfoBean data);

    void returnToken(String token);

    void cancelUserBindingSuccess(boolean isCanelWx);

    void onWxLogoutSuccess(Object code);
}
