package com.tank.libdatarepository.api;

import com.tank.libdatarepository.bean.AdListBean;
import com.tank.libdatarepository.bean.AppVersionBean;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.MineDataBean;
import com.tank.libdatarepository.bean.UserLevelBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The server's user, configuration and account endpoints. */
public interface UserApi {
    @POST("app/config")
    Observable<BaseResponse<AppVersionBean>> getAppConfig(@Body Map<String, Object> params);

    @POST("user/login")
    Observable<BaseResponse<String>> login(@Body Map<String, Object> params);

    @POST("user/authLogin")
    Observable<BaseResponse<String>> authLogin(@Body Map<String, Object> params);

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
}
