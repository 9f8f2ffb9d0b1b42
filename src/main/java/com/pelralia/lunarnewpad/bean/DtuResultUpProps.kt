/*
 * Holds one code-value pair for the auto-check list; both default to empty strings.
 */
package com.pelralia.lunarnewpad.bean

data class DtuResultUpProps(
    var code: String = "",
    var value: String = ""
)
