/*
 * Firmware download address, MD5 and size, as the firmware endpoint returns them.
 */
package com.pelralia.lunarnewpad.bean

data class FirewareBean(
    val downloadUrl: String?,
    val md5: String?,
    val fileSize: Int?
)
