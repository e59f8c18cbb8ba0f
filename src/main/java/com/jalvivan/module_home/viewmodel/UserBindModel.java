/*
 * Three requests for the binding screen: read the user, drop a binding, and log in again. Each
 * goes through the user repository with the view's lifecycle owner and hands its answer to one
 * view callback. Nothing is stored here, so any sequence between them is up to the view.
 */
package com.jalvivan.module_home.viewmodel;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.libbasecoreui.constants.AppConfigInfo;
import com.jalvivan.module_home.view.UserBindView;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.Map;

/** View model of the account-binding screen. */
public class UserBindModel extends BaseViewModel<UserBindView> {

    public void getUserInfo() {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getRealUserInfo(mView.getLifecycleOwner())
                .subscribe(new ProgressObserver<UserInfoBean>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(UserInfoBean userInfoBean) {
                        mView.returnUserInfo(userInfoBean);
                    }
                });
    }

    /** Unbinds the phone (identityType 0) or WeChat (3); the flag only goes back to the view. */
    public void cancelUserBinding(Map<String, Object> params, boolean isCanelWx) {
        // The answer body is dropped: success alone calls back, and the params map alone decides
        // which binding the server removes.
        RepositoryManager.getInstance()
                .getUserRepository()
                .cancelUserBinding(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(), true) {
                    @Override
                    public void _onNext(Object o) {
                        mView.cancelUserBindingSuccess(isCanelWx);
                    }
                });
    }

    /** Logs in again as the device. */
    public void login() {
        // The identifier is AppConfigInfo.UNIQUE_ID, which DataModelTask fills with the device id;
        // the type "2" matches the device login that SystemModel.login documents.
        RepositoryManager.getInstance()
                .getUserRepository()
                .login(mView.getLifecycleOwner(), "2", AppConfigInfo.UNIQUE_ID, "")
                .subscribe(new ProgressObserver<String>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(String token) {
                        // The token goes back untouched; keeping it is left to the view.
                        mView.returnToken(token);
                    }
                });
    }
}
