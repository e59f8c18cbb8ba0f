/*
 * Turns each UserApi call into an Observable that screens subscribe to. Methods build the request
 * parameters, and every call passes through request, which unwraps the server's code and data,
 * switches threads, and ties the stream to a LifecycleOwner through destroyed. Parameters are a
 * fresh HashMap per call, and phoneParams is shared by the phone-check steps. The repository keeps
 * no state beyond the api, and RepositoryManager builds the instance that screens share.
 */
package com.tank.libdatarepository.repository;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalvivan.libbasecoreui.utils.ChannelUtils;
import com.tank.libdatarepository.api.BaseResponse;
import com.tank.libdatarepository.api.UserApi;
import com.tank.libdatarepository.bean.AdListBean;
import com.tank.libdatarepository.bean.AppVersionBean;
import com.tank.libdatarepository.bean.BindUserBean;
import com.tank.libdatarepository.bean.GoodsBean;
import com.tank.libdatarepository.bean.ResExtBean;
import com.tank.libdatarepository.bean.OrderBean;
import com.tank.libdatarepository.bean.PayInformationBean;
import com.tank.libdatarepository.bean.TaskListBean;
import com.tank.libdatarepository.bean.UserCouponAlreadyBean;
import com.tank.libdatarepository.bean.UserCouponBean;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.MineDataBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.bean.UserLevelBean;
import com.tank.libdatarepository.bean.UserPhotoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;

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
        // Sends an empty parameter map, so the request carries no fields of its own.
        return request(owner, api.getAppConfig(new HashMap<>()));
    }

    /** Logs in by type ("2" device, "3" WeChat) with its identifier; answers with the token. */
    public Observable<String> login(LifecycleOwner owner, String type, String identifier, String unionIdTo) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("identifier", identifier);
        params.put("unionIdTo", unionIdTo);
        // The channel comes from ChannelUtils, so every login carries it without the caller
        // passing it.
        params.put("channel", ChannelUtils.getLoginChannel());
        return request(owner, api.login(params));
    }

    /** Logs in with a phone account ("1"); answers with the token. */
    public Observable<String> authLogin(LifecycleOwner owner, String type, String account, String code) {
        // Unlike login, no channel is sent; the server gets only the type, the account and the
        // code.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("account", account);
        params.put("code", code);
        return request(owner, api.authLogin(params));
    }

    /** Answers with the whole response: the user is in its data field. */
    public Observable<UserInfoBean> getUserInfo(LifecycleOwner owner) {
        // request drops a null data field, so when the server sends none this emits nothing and
        // just completes. Otherwise the raw data, still an untyped Gson structure, is wrapped in a
        // fresh bean whose other fields stay null or 0.
        return request(owner, api.getUserInfo()).map(data -> {
            UserInfoBean response = new UserInfoBean();
            response.data = data;
            return response;
        });
    }

    /** The user itself, taken out of the user-info response. */
    public Observable<UserInfoBean> getRealUserInfo(LifecycleOwner owner) {
        // Keeps getUserInfo's threading and lifecycle, and converts the map held in data to typed
        // fields; a sex that Gson read as 1.0 becomes the int 1.
        return getUserInfo(owner).map(response -> UserInfoBean.getReallyUserBean(response.data));
    }

    public Observable<List<AdListBean>> getAdList(LifecycleOwner owner) {
        // The list arrives whole as one item; an absent list means no item at all.
        return request(owner, api.getAdList());
    }

    public Observable<UserLevelBean> getUserExpUserId(LifecycleOwner owner, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return request(owner, api.getUserExpUserId(params));
    }

    public Observable<MineDataBean> getMineData(LifecycleOwner owner) {
        return request(owner, api.getMineData());
    }

    public Observable<List<MedalBean>> medalList(LifecycleOwner owner) {
        return request(owner, api.medalList());
    }

    public Observable<List<GoodsBean>> memberLevel(LifecycleOwner owner) {
        return request(owner, api.memberLevel());
    }

    public Observable<List<GoodsBean>> memberLevelV2(LifecycleOwner owner, Map<String, Object> params) {
        // Has the same answer type as memberLevel but sends caller-built parameters; the caller
        // owns the map's keys.
        return request(owner, api.memberLevelV2(params));
    }

    public Observable<TaskListBean.ListTaskVoDTO> getTaskType(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.getTaskType(params));
    }

    public Observable<List<PayInformationBean>> payInformation(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.payInformation(params));
    }

    public Observable<OrderBean> addPayOrder(LifecycleOwner owner, Map<String, Object> params) {
        // The returned OrderBean carries the payer data for the chosen method; which field is set
        // depends on the params sent.
        return request(owner, api.addPayOrder(params));
    }

    public Observable<OrderBean> addPayOrderV2(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.addPayOrderV2(params));
    }

    public Observable<OrderBean> scanCodeOrder(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.scanCodeOrder(params));
    }

    /** Succeeds once the order is paid; an unpaid order answers with an error. */
    public Observable<Object> queryPayStatus(LifecycleOwner owner, Map<String, Object> params) {
        // A paid order with null data completes without an item, so subscribers should treat
        // onComplete, not only onNext, as success.
        return request(owner, api.queryPayStatus(params));
    }

    public Observable<Object> behaviorStatistics(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.behaviorStatistics(params));
    }

    public Observable<List<UserCouponAlreadyBean>> getUserCouponList(LifecycleOwner owner) {
        return request(owner, api.getUserCouponList());
    }

    public Observable<List<UserCouponBean>> getUserCoupon(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.getUserCoupon(params));
    }

    /** The picture check for a phone, as a base64 PNG. */
    public Observable<String> getPicCode(LifecycleOwner owner, String phone) {
        // phoneParams gives a new map, so each step of the check builds its own request.
        return request(owner, api.getPicCode(phoneParams(phone)));
    }

    public Observable<Object> checkPicCode(LifecycleOwner owner, String phone, String code) {
        // The picture answer is added to the same phone map; this step sits between getPicCode and
        // getVCode.
        Map<String, Object> params = phoneParams(phone);
        params.put("code", code);
        return request(owner, api.checkPicCode(params));
    }

    /** Sends the SMS code to a phone whose picture check passed. */
    public Observable<Object> getVCode(LifecycleOwner owner, String phone) {
        return request(owner, api.getVCode(phoneParams(phone)));
    }

    public Observable<Object> bindPhone(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.addUserBind(params));
    }

    /** Binds a phone (identityType 0, with its SMS code) or WeChat (3) to the user. */
    public Observable<Object> addUserBind(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.addUserBind(params));
    }

    /** The account that holds a phone or WeChat binding. */
    public Observable<BindUserBean> getBindInfo(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.getBindInfo(params));
    }

    /** Moves a binding from the account that holds it to the user. */
    public Observable<BindUserBean> toChangeBind(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.toChangeBind(params));
    }

    public Observable<Object> cancelUserBinding(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.cancelUserBinding(params));
    }

    /** Uploads a picture; answers where the server serves it. */
    public Observable<UserPhotoBean> uploadPhoto(LifecycleOwner owner, List<MultipartBody.Part> parts) {
        // All parts go in one multipart request, and a single UserPhotoBean comes back.
        return request(owner, api.uploadPhoto(parts));
    }

    public Observable<Object> toResetUserInfo(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.toResetUserInfo(params));
    }

    public Observable<Object> toPublish(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.toPublish(params));
    }

    /** Answers a question of the square (circleId). */
    public Observable<Object> addComment(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.addComment(params));
    }

    /** The videos of a type. */
    public Observable<List<ResExtBean>> getResEx(LifecycleOwner owner, String type) {
        // Only the type is sent, as text; the whole list arrives in one emission.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return request(owner, api.getResEx(params));
    }

    public Observable<Object> addShareOrScan(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.addShareOrScan(params));
    }

    /** The medal of a type: isView 1 when it was just granted. */
    public Observable<MedalBean> getMedal(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.getMedal(params));
    }

    /** Gives the prop of a level that a watched rewarded ad earned. */
    public Observable<Object> seeAdGetDj(LifecycleOwner owner, Map<String, Object> params) {
        return request(owner, api.seeAdGetDj(params));
    }

    /**
     * Returns a mutable HashMap, so callers such as checkPicCode can add fields to it.
     */
    private static Map<String, Object> phoneParams(String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        return params;
    }

    /**
     * The steps run in this order: the call is subscribed on the io scheduler, the BaseResponse is
     * unwrapped in flatMap, results move to the main thread, and takeUntil ends the stream when
     * the owner is destroyed. Any code other than 200 becomes onError with msg, even when data is
     * present. For example, code 500 with msg "busy" reaches onError, while code 200 with null
     * data reaches only onComplete.
     */
    private static <T> Observable<T> request(LifecycleOwner owner, Observable<BaseResponse<T>> call) {
        return call.subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    if (response.code != 200) {
                        return Observable.<T>error(new Exception(response.msg));
                    }
                    // Observable.just rejects null, since RxJava 2 streams cannot carry it, so the
                    // null case must go to empty first.
                    return response.data == null ? Observable.<T>empty() : Observable.just(response.data);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroyed(owner));
    }

    /**
     * Emits once on ON_DESTROY and never completes, and takeUntil then disposes both streams. The
     * observer is added when takeUntil subscribes, on the subscribing thread, and addObserver
     * belongs on the main thread. Events replayed up to the owner's current state are ignored,
     * since only ON_DESTROY counts. setCancellable removes the observer on disposal, so a finished
     * request leaves nothing on the owner. An owner already destroyed before subscription never
     * sends ON_DESTROY, so such a request still answers.
     */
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
