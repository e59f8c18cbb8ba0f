/*
 * Both requests go through the user repository with the view's lifecycle owner, and each ends in
 * one view callback carrying a BindUserBean. The view model keeps no state besides the attached
 * view, so the two calls can be made in any order and the view decides what follows each answer.
 */
package com.jalvivan.module_home.viewmodel;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.module_home.view.UnBindFailedPageView;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;
import com.tank.libdatarepository.bean.BindUserBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.Map;

/** Finds the account that holds a binding, and moves the binding to the user. */
public class UnBindFailedModel extends BaseViewModel<UnBindFailedPageView> {

    public void getBindInfo(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getBindInfo(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<BindUserBean>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(BindUserBean bean) {
                        mView.getBindBeanSuccess(bean);
                    }
                });
    }

    public void toChangeBind(Map<String, Object> params) {
        // Unlike the read above, this change passes true to ProgressObserver, as the other writing
        // requests in these view models do.
        RepositoryManager.getInstance()
                .getUserRepository()
                .toChangeBind(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<BindUserBean>(mView.getFragmentActivity(), true) {
                    @Override
                    public void _onNext(BindUserBean bean) {
                        mView.toChangeBindSuccess(bean);
                    }
                });
    }
}
