/*
 * Retrofit interface whose calls return RxJava Observables, each emitting the BaseResponse of one
 * request. All are POSTs; most send a parameter map as the body, and a few send nothing. For the
 * calls typed Object, such as bind/cancel and user/reset, the view models shown ignore the body
 * and act on success alone.
 */
package com.tank.libdatarepository.api;

import com.tank.libdatarepository.bean.AdListBean;
import com.tank.libdatarepository.bean.AppVersionBean;
import com.tank.libdatarepository.bean.BindUserBean;
import com.tank.libdatarepository.bean.GoodsBean;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.ResExtBean;
import com.tank.libdatarepository.bean.OrderBean;
import com.tank.libdatarepository.bean.PayInformationBean;
import com.tank.libdatarepository.bean.TaskListBean;
import com.tank.libdatarepository.bean.UserCouponAlreadyBean;
import com.tank.libdatarepository.bean.UserCouponBean;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.MineDataBean;
import com.tank.libdatarepository.bean.UserLevelBean;
import com.tank.libdatarepository.bean.UserPhotoBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The server's user, configuration and account endpoints. */
public interface UserApi {
    @POST("app/config")
    Observable<BaseResponse<AppVersionBean>> getAppConfig(@Body Map<String, Object> params);

    /**
     * Answers with the token as a plain string, the type that the login callbacks of SystemModel
     * and UserBindModel receive.
     */
    @POST("user/login")
    Observable<BaseResponse<String>> login(@Body Map<String, Object> params);

    @POST("user/authLogin")
    Observable<BaseResponse<String>> authLogin(@Body Map<String, Object> params);

    /**
     * Sends no body; data is typed Object, so this interface does not fix the shape of the user
     * record.
     */
    @POST("user/info")
    Observable<BaseResponse<Object>> getUserInfo();

    @POST("ad/list")
    Observable<BaseResponse<List<AdListBean>>> getAdList();

    @POST("user/level")
    Observable<BaseResponse<UserLevelBean>> getUserExpUserId(@Body Map<String, Object> params);

    @POST("user/mineData")
    Observable<BaseResponse<MineDataBean>> getMineData();

    @POST("medal/list")
    Observable<BaseResponse<List<MedalBean>>> medalList();

    @POST("member/level")
    Observable<BaseResponse<List<GoodsBean>>> memberLevel();

    /**
     * Same answer type as memberLevel, but this one sends a parameter map.
     */
    @POST("member/levelV2")
    Observable<BaseResponse<List<GoodsBean>>> memberLevelV2(@Body Map<String, Object> params);

    /**
     * ApiService declares task/type as well, with the same ListTaskVoDTO answer.
     */
    @POST("task/type")
    Observable<BaseResponse<TaskListBean.ListTaskVoDTO>> getTaskType(@Body Map<String, Object> params);

    @POST("pay/information")
    Observable<BaseResponse<List<PayInformationBean>>> payInformation(@Body Map<String, Object> params);

    @POST("order/add")
    Observable<BaseResponse<OrderBean>> addPayOrder(@Body Map<String, Object> params);

    /**
     * addPayOrderV2 and scanCodeOrder answer with the same OrderBean as addPayOrder.
     */
    @POST("order/addV2")
    Observable<BaseResponse<OrderBean>> addPayOrderV2(@Body Map<String, Object> params);

    @POST("order/scan")
    Observable<BaseResponse<OrderBean>> scanCodeOrder(@Body Map<String, Object> params);

    @POST("order/status")
    Observable<BaseResponse<Object>> queryPayStatus(@Body Map<String, Object> params);

    @POST("statistics/behavior")
    Observable<BaseResponse<Object>> behaviorStatistics(@Body Map<String, Object> params);

    @POST("coupon/records")
    Observable<BaseResponse<List<UserCouponAlreadyBean>>> getUserCouponList();

    @POST("coupon/offer")
    Observable<BaseResponse<List<UserCouponBean>>> getUserCoupon(@Body Map<String, Object> params);

    @POST("captcha/image")
    Observable<BaseResponse<String>> getPicCode(@Body Map<String, Object> params);

    @POST("captcha/check")
    Observable<BaseResponse<Object>> checkPicCode(@Body Map<String, Object> params);

    @POST("sms/code")
    Observable<BaseResponse<Object>> getVCode(@Body Map<String, Object> params);

    @POST("user/bind")
    Observable<BaseResponse<Object>> addUserBind(@Body Map<String, Object> params);

    /**
     * bind/info and bind/change answer with the same BindUserBean, so a change returns the binding
     * in the shape the lookup showed.
     */
    @POST("bind/info")
    Observable<BaseResponse<BindUserBean>> getBindInfo(@Body Map<String, Object> params);

    @POST("bind/change")
    Observable<BaseResponse<BindUserBean>> toChangeBind(@Body Map<String, Object> params);

    @POST("bind/cancel")
    Observable<BaseResponse<Object>> cancelUserBinding(@Body Map<String, Object> params);

    @Multipart
    @POST("file/upload")
    Observable<BaseResponse<UserPhotoBean>> uploadPhoto(@Part List<MultipartBody.Part> parts);

    @POST("user/reset")
    Observable<BaseResponse<Object>> toResetUserInfo(@Body Map<String, Object> params);

    @POST("post/publish")
    Observable<BaseResponse<Object>> toPublish(@Body Map<String, Object> params);

    @POST("post/comment")
    Observable<BaseResponse<Object>> addComment(@Body Map<String, Object> params);

    /**
     * resource/list, share/add and medal/get also appear in ApiService, as suspend calls to the
     * same paths.
     */
    @POST("resource/list")
    Observable<BaseResponse<List<ResExtBean>>> getResEx(@Body Map<String, Object> params);

    @POST("share/add")
    Observable<BaseResponse<Object>> addShareOrScan(@Body Map<String, Object> params);

    @POST("medal/get")
    Observable<BaseResponse<MedalBean>> getMedal(@Body Map<String, Object> params);

    @POST("prop/reward")
    Observable<BaseResponse<Object>> seeAdGetDj(@Body Map<String, Object> params);
}
