/*
 * Pairs a nullable MAC address with a nullable device id.
 */
package com.pelralia.lunarnewpad.bean

data class DtuResult(
    val mac:String?,
    val deviceId:String?
)
