/*
 * Singleton wrapper over the task, firmware and DTU result endpoints that turns each BaseResponse
 * into data or an exception. check throws a plain Throwable when code is null and an ApiException
 * carrying code and errorMsg for a failing code; otherwise it returns data, which may still be
 * null. getTask and getFirewareUrl turn a null data into Throwable("no data"). reportDtuResult
 * discards data and only throws. apiService must be injected before any call.
 */
package com.pelralia.lunarnewpad.buz

import com.pelralia.lunarnewpad.app.getPadCode
import com.pelralia.lunarnewpad.bean.BaseResponse
import com.pelralia.lunarnewpad.bean.DtuResultUpParam
import com.pelralia.lunarnewpad.bean.FirewareBean
import com.pelralia.lunarnewpad.bean.TaskGetPo
import com.pelralia.lunarnewpad.http.ApiService
import com.cj.base.base.CBaseBuz
import com.cj.base.http.ApiException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeviceBuz @Inject constructor() : CBaseBuz() {

    @Inject lateinit var apiService: ApiService

    /**
     * 获取平板当前任务
     */
    suspend fun getTask(): TaskGetPo {
        return check(apiService.getTask(getPadCode())) ?: throw Throwable("no data")
    }

    /**
     * 获取固件下载地址
     */
    suspend fun getFirewareUrl(): FirewareBean {
        return check(apiService.getFirewareUrl()) ?: throw Throwable("no data")
    }

    /**
     * 上报dtu检测结果
     */
    suspend fun reportDtuResult(param: DtuResultUpParam) {
        check(apiService.reportDtuResult(param))
    }

    // Only code 1 counts as success, as in UserBuz
    private fun <T> check(response: BaseResponse<T>): T? {
        if (response.code == null) {
            throw Throwable("no data")
        } else if (1 != response.code) {
            throw ApiException(response.code, response.errorMsg)
        }
        return response.data
    }
}
