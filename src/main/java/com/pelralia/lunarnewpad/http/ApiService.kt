/*
 * Retrofit endpoints, each a suspend function resolved against the Retrofit base URL that returns
 * the BaseResponse envelope. Login and password change send form fields, the task query sends
 * padCode as a URL query parameter, and the DTU result goes as the request body through the
 * Retrofit instance's converter.
 */
package com.pelralia.lunarnewpad.http

import com.pelralia.lunarnewpad.bean.BaseResponse
import com.pelralia.lunarnewpad.bean.DtuResultUpParam
import com.pelralia.lunarnewpad.bean.FirewareBean
import com.pelralia.lunarnewpad.bean.LoginPo
import com.pelralia.lunarnewpad.bean.TaskGetPo
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @FormUrlEncoded
    @POST("pad/login")
    suspend fun loginPad(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("padCode") padCode: String
    ): BaseResponse<LoginPo>

    @FormUrlEncoded
    @POST("pad/editPassword")
    suspend fun editPassword(@Field("password") password: String?): BaseResponse<Any>

    @GET("pad/task")
    suspend fun getTask(@Query("padCode") padCode: String): BaseResponse<TaskGetPo>

    @GET("pad/fireware")
    suspend fun getFirewareUrl(): BaseResponse<FirewareBean>

    @POST("pad/dtuResult")
    suspend fun reportDtuResult(@Body param: DtuResultUpParam): BaseResponse<Any>
}
