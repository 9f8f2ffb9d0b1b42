package com.pelralia.lunarnewpad.bean

data class BelongToPadFlow(
    val flowType: String?,  //DTU_CHECK, CUSTOM or a machine check
    val name: String?,
    val finishNumber: Int?, //已完成数量
    val bindMac: Boolean
)
