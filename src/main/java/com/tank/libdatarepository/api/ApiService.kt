/*
 * Retrofit interface whose suspend functions return the decoded BaseResponse directly; a failing
 * HTTP status surfaces as an exception thrown by the call rather than as a value. Every request is
 * a POST, with parameters sent as the body map or placed in the URL path. Several paths, such as
 * task/type and share/add, are also declared in UserApi as Observable calls.
 */
package com.tank.libdatarepository.api

import com.tank.libdatarepository.bean.CalendarBean
import com.tank.libdatarepository.bean.CategoryBean
import com.tank.libdatarepository.bean.CompleteBean
import com.tank.libdatarepository.bean.CourseDetailBean
import com.tank.libdatarepository.bean.MedalBean
import com.tank.libdatarepository.bean.ResExtBean
import com.tank.libdatarepository.bean.HistoryBean
import com.tank.libdatarepository.bean.TaskListBean
import com.tank.libdatarepository.bean.UploadPhotoBean
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The server's endpoints that the Kotlin screens call, as suspend functions. */
interface ApiService {
    @POST("category/list")
    suspend fun getCategory(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<List<CategoryBean>>

    /**
     * The whole MultipartBody is the body, boundary and all, unlike UserApi's upload, which hands
     * Retrofit separate parts; this path answers with a list.
     */
    @POST("file/uploads")
    suspend fun uploadPhoto(@Body body: MultipartBody): BaseResponse<List<UploadPhotoBean>>

    @POST("task/type")
    suspend fun getTaskType(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<TaskListBean.ListTaskVoDTO>

    @POST("dynamic/add")
    suspend fun addDynamic(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<Any>

    @POST("calendar/events")
    suspend fun getCalendarEventData(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<List<CalendarBean>>

    /**
     * The list may hold null entries, as its type allows; getCourseDetailV3 is typed the same way.
     */
    @POST("calendar/history")
    suspend fun getHistory(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<List<HistoryBean?>>

    @POST("course/detail")
    suspend fun getCourseDetailV3(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<List<CourseDetailBean?>>

    @POST("resource/list")
    suspend fun getResourceList(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<List<ResExtBean>>

    /**
     * Retrofit URL-encodes the id before putting it in the path.
     */
    @POST("resource/detail/{id}")
    suspend fun getResourceDetail(@Path("id") id: String): BaseResponse<ResExtBean>

    @POST("course/complete/{id}")
    suspend fun completeVideo(@Path("id") courseId: String, @Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<CompleteBean>

    @POST("share/add")
    suspend fun addShareOrScan(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<Any>

    @POST("medal/get")
    suspend fun getMedal(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<MedalBean>
}
