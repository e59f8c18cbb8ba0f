/*
 * Callbacks BindPhoneModel uses to return verification-code, binding and user-info results, plus
 * account-binding success and failure signals.
 */
package com.galtalio.module_user.view;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libdatarepository.bean.UserInfoBean;

public interface BindPhoneView extends BaseMVVMView {
    void returnVCode(Object data);

    void returnBindPhone(Object data);

    void returnUserInfo(UserInfoBean userInfoBean);

    void bindUserSuccess();

    void bindUserFailed(String msg);
}
