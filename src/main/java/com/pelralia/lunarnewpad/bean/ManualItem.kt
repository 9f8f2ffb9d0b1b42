/*
 * One pass-or-fail result, which can be changed through result.
 */
package com.pelralia.lunarnewpad.bean

data class ManualItem(
    var result: Boolean
)
