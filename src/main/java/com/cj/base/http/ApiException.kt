package com.cj.base.http

// A reply of the server whose code is not success
class ApiException(val code: Int, val msg: String?) : Exception(msg)
