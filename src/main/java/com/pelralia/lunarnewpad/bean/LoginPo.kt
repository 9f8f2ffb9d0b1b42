/*
 * Token and user name that the login endpoint returns inside BaseResponse.
 */
package com.pelralia.lunarnewpad.bean

data class LoginPo(
    val token: String,
    val userName: String
)
