package com.pelralia.lunarnewpad.bean

// The server's reply: code 1 is success
data class BaseResponse<T>(
    val code: Int?,
    val errorMsg: String?,
    val data: T?
)
