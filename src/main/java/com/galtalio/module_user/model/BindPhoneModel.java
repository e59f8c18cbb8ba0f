/*
 * Drives the phone-binding screen. Each public method gets the user repository from the
 * RepositoryManager singleton and sends one request tied to the view's security lifecycle owner.
 * It then hands the result back through a BindPhoneView callback. Every method reads mView both to
 * build the request and inside the observer, so the view must be attached before any call. Replies
 * arrive asynchronously, so no method returns a value and callers learn the outcome only through
 * the callbacks.
 */
package com.galtalio.module_user.model;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.galtalio.module_user.view.BindPhoneView;
import com.orhanobut.logger.Logger;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.Map;

public class BindPhoneModel extends BaseViewModel<BindPhoneView> {
    /**
     * 获取验证码
     * @param phone
     */
    public void getVCode(String phone) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getVCode(mView.getSecurityLifecycleOwner(), phone)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(Object o) {
                        // The reply stays untyped, and the view decides how to read it.
                        mView.returnVCode(o);
                    }
                });
    }

    /**
     * 绑定手机号
     *
     * @param params
     */
    public void bindPhone(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .bindPhone(mView.getSecurityLifecycleOwner(), params)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(Object o) {
                        mView.returnBindPhone(o);
                    }
                });
    }



    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getUserInfo(mView.getSecurityLifecycleOwner())
                .subscribe(new ProgressObserver<UserInfoBean>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(UserInfoBean userInfoBean) {
                        // The reply is unwrapped with getReallyUserBean on its data field before
                        // it reaches the view, so the view never sees the outer bean.
                        mView.returnUserInfo(UserInfoBean.getReallyUserBean(userInfoBean.data));
                    }
                });
    }

    /**
     * 帐号绑定
     *
     * @param params
     */
    public void bindUser(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .addUserBind(mView.getSecurityLifecycleOwner(), params)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(Object o) {
                        // Success goes to the same returnBindPhone callback that bindPhone uses,
                        // so the view handles both successful bindings in one place.
                        mView.returnBindPhone(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so the base observer's own error handling
                        // still happens; only after that is the message logged and passed to
                        // bindUserFailed.
                        super.onError(e);
                        Logger.d("---手机号绑定失败--" + e.getMessage());
                        mView.bindUserFailed(e.getMessage());
                    }
                });
    }
}
