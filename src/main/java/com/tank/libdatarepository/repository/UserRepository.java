package com.tank.libdatarepository.repository;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tank.libdatarepository.api.BaseResponse;
import com.tank.libdatarepository.api.UserApi;
import com.tank.libdatarepository.bean.AdListBean;
import com.tank.libdatarepository.bean.AppVersionBean;
import com.tank.libdatarepository.bean.UserInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's requests. Each runs off the main thread, answers on it, and stops answering once
 * its lifecycle owner is destroyed; a code other than 200 arrives as an error with the server's
 * message.
 */
public class UserRepository {
    private final UserApi api;

    public UserRepository(UserApi api) {
        this.api = api;
    }

    public Observable<AppVersionBean> getAppConfig(LifecycleOwner owner) {
        return request(owner, api.getAppConfig(new HashMap<>()));
    }

    public Observable<String> login(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.login(params));
    }

    public Observable<String> authLogin(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.authLogin(params));
    }

    /** Answers with the whole response: the user is in its data field. */
    public Observable<UserInfoBean> getUserInfo(LifecycleOwner owner) {
        return request(owner, api.getUserInfo()).map(data -> {
            UserInfoBean response = new UserInfoBean();
            response.data = data;
            return response;
        });
    }

    public Observable<List<AdListBean>> getAdList(LifecycleOwner owner) {
        return request(owner, api.getAdList());
    }

    private static <T> Observable<T> request(LifecycleOwner owner, Observable<BaseResponse<T>> call) {
        return call.subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    if (response.code != 200) {
                        return Observable.<T>error(new Exception(response.msg));
                    }
                    return response.data == null ? Observable.<T>empty() : Observable.just(response.data);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroyed(owner));
    }

    private static Observable<Lifecycle.Event> destroyed(LifecycleOwner owner) {
        return Observable.create(emitter -> {
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            owner.getLifecycle().addObserver(observer);
            emitter.setCancellable(() -> owner.getLifecycle().removeObserver(observer));
        });
    }
}
