package com.pelralia.lunarnewpad.bean

/**
 * status: 0 failure, 1 success, 2 in progress. A bean with isReplace true replaces its own line
 * when it is shown again.
 */
data class CmdBean(
    var content: String,
    val status: Int,
    val isReplace: Boolean = false
)
