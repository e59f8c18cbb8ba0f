/*
 * Every request goes through the user repository with the page's lifecycle owner and a
 * ProgressObserver bound to its activity, and each result goes to the matching MinePageView
 * method. Both sign-in paths share tokenObserver, so the page gets the token the same way
 * whichever path it used. Only the sign-ins and getUserInfo override onError; failures of the
 * other three requests are left to ProgressObserver.
 */
package com.jalvivan.module_home.viewmodel;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.module_home.view.MinePageView;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.MineDataBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.bean.UserLevelBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.List;

/**
 * View model of the profile page: logs in again, and loads the user, the level, the follow counts
 * and the medals.
 */
public class MinePageModel extends BaseViewModel<MinePageView> {

    /**
     * Signs in with a login type and identifier; unionIdTo is passed on unchanged.
     */
    public void login(String type, String identifier, String unionIdTo) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .login(mView.getLifecycleOwner(), type, identifier, unionIdTo)
                .subscribe(tokenObserver());
    }

    /**
     * Signs in with an account and a code instead, and the token reaches the page the same way as
     * for login.
     */
    public void authLogin(String type, String account, String code) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .authLogin(mView.getLifecycleOwner(), type, account, code)
                .subscribe(tokenObserver());
    }

    /** Hands the token on; a failed sign-in ends the refresh as a failed user request does. */
    private ProgressObserver<String> tokenObserver() {
        // A new observer is made per call, so two sign-ins in flight each report on their own.
        return new ProgressObserver<String>(mView.getFragmentActivity(), false) {
            @Override
            public void _onNext(String token) {
                mView.returnToken(token);
            }

            @Override
            public void onError(Throwable e) {
                // onError is overridden without calling super, so ProgressObserver's own error
                // handling does not run for sign-ins.
                mView.getUserInfoError();
            }
        };
    }

    public void getUserInfo() {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getUserInfo(mView.getLifecycleOwner())
                .subscribe(new ProgressObserver<UserInfoBean>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(UserInfoBean userInfoBean) {
                        mView.returnUserInfo(userInfoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with the sign-ins, super is not called, so only the page reacts to
                        // this failure.
                        mView.getUserInfoError();
                    }
                });
    }

    /**
     * Loads the page's counts as a MineDataBean; errors fall to ProgressObserver's own handling.
     */
    public void getMineData() {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getMineData(mView.getLifecycleOwner())
                .subscribe(new ProgressObserver<MineDataBean>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(MineDataBean bean) {
                        mView.returnData(bean);
                    }
                });
    }

    public void medalList() {
        RepositoryManager.getInstance()
                .getUserRepository()
                .medalList(mView.getLifecycleOwner())
                .subscribe(new ProgressObserver<List<MedalBean>>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(List<MedalBean> list) {
                        mView.returnMedal(list);
                    }
                });
    }

    /**
     * Loads the level of the given user id and answers through returnLevel.
     */
    public void getUserExpUserId(String userId) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getUserExpUserId(mView.getLifecycleOwner(), userId)
                .subscribe(new ProgressObserver<UserLevelBean>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(UserLevelBean bean) {
                        mView.returnLevel(bean);
                    }
                });
    }
}
