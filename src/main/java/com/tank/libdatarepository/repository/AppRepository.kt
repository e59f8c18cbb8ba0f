/*
 * Wraps the ApiService calls for coroutine callers. Each call awaits its response and unwraps it
 * with data(), so a server error surfaces as an exception in the caller's coroutine. No thread
 * switching or lifecycle handling happens here.
 */
package com.tank.libdatarepository.repository

import com.tank.libdatarepository.api.ApiService
import com.tank.libdatarepository.api.BaseResponse
import okhttp3.MultipartBody

/** The Kotlin screens' requests: each answers the response's data, or throws with the server's message. */
class AppRepository(private val api: ApiService) {

    suspend fun getCategory(params: Map<String, Any>) = api.getCategory(params).data()

    suspend fun uploadPhoto(body: MultipartBody) = api.uploadPhoto(body).data()

    suspend fun getTaskType(params: Map<String, Any>) = api.getTaskType(params).data()

    suspend fun addDynamic(params: Map<String, Any>) = api.addDynamic(params).data()

    suspend fun getCalendarEventData(params: Map<String, Any>) = api.getCalendarEventData(params).data()

    suspend fun getHistory(params: Map<String, Any>) = api.getHistory(params).data()

    suspend fun getCourseDetailV3(params: Map<String, Any>) = api.getCourseDetailV3(params).data()

    suspend fun getResourceList(params: Map<String, Any>) = api.getResourceList(params).data()

    /** Opens a video: the server counts the view. */
    suspend fun getResourceDetail(id: String) = api.getResourceDetail(id).data()

    /** Marks a lesson watched; answers what that achieved. */
    suspend fun completeVideo(courseId: String, params: Map<String, Any>) = api.completeVideo(courseId, params).data()

    suspend fun addShareOrScan(params: Map<String, Any>) = api.addShareOrScan(params).data()

    suspend fun getMedal(params: Map<String, Any>) = api.getMedal(params).data()

    /**
     * Unlike UserRepository, a null data field comes back as null rather than being dropped, so
     * callers must handle null. The thrown Exception carries the server's msg as its message.
     */
    private fun <T> BaseResponse<T>.data(): T? {
        if (code != 200) throw Exception(msg)
        return data
    }
}
