/*
 * Maps a fetched task record to its view model, turning the flow type into a localized label and
 * an index, and the communication name into an index.
 */
package com.pelralia.lunarnewpad.bean

import android.app.Application
import com.pelralia.lunarnewpad.R

fun convertTaskGetPoToVo(taskGetPo: TaskGetPo, application: Application): TaskGetVo {
    val dataType: String = when (taskGetPo.belongToPadFlow.flowType) {
        "DTU_CHECK" -> application.getString(R.string.dtu_check)
        "CUSTOM" -> application.getString(R.string.custom_check)
        else -> application.getString(R.string.machine_check)
    }
    // DTU_CHECK gives 0, CUSTOM gives 1, and any other type gives 2, which matches the label
    // chosen above.
    val flowType: Int = when (taskGetPo.belongToPadFlow.flowType) {
        "DTU_CHECK" -> 0
        "CUSTOM" -> 1
        else -> 2
    }
    // WIFI gives 0, 4G gives 1, and anything else gives 2.
    val communicationMode: Int = when (taskGetPo.communicationName) {
        "WIFI" -> 0
        "4G" -> 1
        else -> 2
    }
    // Sets each manual item's result to true in place, and the same list is passed on, so the
    // caller's record changes too.
    taskGetPo.manualItem.forEach {
        it.result = true
    }

    // A missing bandRate becomes -1.
    return TaskGetVo(
        dataType,
        taskGetPo.belongToPadFlow.name ?: "",
        taskGetPo.belongToPadFlow.finishNumber ?: 0,  //已完成数量
        taskGetPo.productionNumber ?: 0,  //总生产数量
        flowType,
        taskGetPo.belongToPadFlow.bindMac,
        taskGetPo.manualItem,
        communicationMode,
        bandRate = taskGetPo.bandRate ?: -1,
    )
}
