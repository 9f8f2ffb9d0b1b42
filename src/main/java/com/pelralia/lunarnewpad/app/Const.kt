/*
 * Defines string key constants and two helpers: one returns the device id from UniqueId, and one
 * reports API failures to the user by toast.
 */
package com.pelralia.lunarnewpad.app

import com.cj.base.http.ApiException
import com.cj.base.utils.toast

const val WIFI_PWD = "wifi_pwd"
const val WIFI_SSID = "wifi_ssid"
const val PADCODE: String = "33:44:55:66:77:88"
const val LOGIN_USERNAME = "login_username"
const val LOGIN_PWD = "login_pwd"
const val LOGIN_INFO = "login_info"

fun getPadCode(): String {
    return UniqueId.getInstance().id

}

//只对ApiException弹出提示信息, 其他异常忽略
fun handleError(throwable: Throwable) {
    if (throwable is ApiException) {
        // A null message still toasts, showing an empty string.
        toast(throwable.msg ?: "")
    }

}
