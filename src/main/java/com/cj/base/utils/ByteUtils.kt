package com.cj.base.utils

object ByteUtils {
    // Two upper-case hex digits a byte, e.g. "5506"
    @JvmStatic
    fun byteToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }
}
