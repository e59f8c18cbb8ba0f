/*
 * Runs the splash's start-up requests for a SystemView, which supplies the activity and lifecycle
 * owner each request needs and receives every answer. All five methods share one pattern: a user
 * repository call subscribed with a ViewObserver, whose onError sends the message to the view. No
 * state is kept apart from the view, so the order of the requests is left to the caller.
 */
package com.jalvivan.module_host.model;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.tank.libdatarepository.bean.AdListBean;
import com.tank.libdatarepository.bean.AppVersionBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.List;

/**
 * Start-up requests of the splash: configuration, login, user and ads. Each answer goes to the
 * view, each failure to {@link SystemView#onRequestError}.
 */
public class SystemModel {
    /**
     * Fixed at construction; the inner ViewObserver reads it as well, both for the activity and
     * for errors.
     */
    private final SystemView mView;

    public interface SystemView {
        void onAppConfig(AppVersionBean appVersionBean);

        void onToken(String token);

        void onUserInfo(UserInfoBean user);

        void returnAdList(List<AdListBean> adListBeans);

        /**
         * As a default, views that only want a toast need not implement it; e.getMessage() can be
         * null and is passed on as is.
         */
        default void onRequestError(String msg) {
            ToastUtils.showShort(msg);
        }

        FragmentActivity getFragmentActivity();

        LifecycleOwner getLifecycleOwner();
    }

    public SystemModel(SystemView view) {
        mView = view;
    }

    public void getAppConfig() {
        RepositoryManager.getInstance().getUserRepository()
                .getAppConfig(mView.getLifecycleOwner())
                .subscribe(new ViewObserver<AppVersionBean>() {
                    @Override
                    public void _onNext(AppVersionBean bean) {
                        mView.onAppConfig(bean);
                    }
                });
    }

    /** Logs in by type ("2" device, "3" WeChat) with its identifier. */
    public void login(String type, String identifier, String unionIdTo) {
        // unionIdTo is passed to the repository untouched; BindUserBean carries a field of the
        // same name.
        RepositoryManager.getInstance().getUserRepository()
                .login(mView.getLifecycleOwner(), type, identifier, unionIdTo)
                .subscribe(new ViewObserver<String>() {
                    @Override
                    public void _onNext(String token) {
                        mView.onToken(token);
                    }
                });
    }

    /** Logs in with the stored phone account ("1"). */
    public void authLogin(String type, String account, String code) {
        RepositoryManager.getInstance().getUserRepository()
                .authLogin(mView.getLifecycleOwner(), type, account, code)
                .subscribe(new ViewObserver<String>() {
                    @Override
                    public void _onNext(String token) {
                        mView.onToken(token);
                    }
                });
    }

    public void getUserInfo() {
        RepositoryManager.getInstance().getUserRepository()
                .getRealUserInfo(mView.getLifecycleOwner())
                .subscribe(new ViewObserver<UserInfoBean>() {
                    @Override
                    public void _onNext(UserInfoBean bean) {
                        mView.onUserInfo(bean);
                    }
                });
    }

    public void getAdList() {
        RepositoryManager.getInstance().getUserRepository()
                .getAdList(mView.getLifecycleOwner())
                .subscribe(new ViewObserver<List<AdListBean>>() {
                    @Override
                    public void _onNext(List<AdListBean> list) {
                        mView.returnAdList(list);
                    }
                });
    }

    /**
     * As an inner class, each observer reaches the outer mView. Its constructor reads the view's
     * activity when the request is subscribed, so the progress handling gets the activity the view
     * returns at that moment.
     */
    private abstract class ViewObserver<T> extends ProgressObserver<T> {
        ViewObserver() {
            super(mView.getFragmentActivity(), false);
        }

        /**
         * Overrides ProgressObserver's onError without calling super, so each failure goes only to
         * the view.
         */
        @Override
        public void onError(Throwable e) {
            mView.onRequestError(e.getMessage());
        }
    }
}
