/*
 * Carries one DTU check upload: device identity, pass flag, version and auto-checked props, plus
 * optional SIM fields that default to null.
 */
package com.pelralia.lunarnewpad.bean

data class DtuResultUpParam(
    var mac: String,  //设备MAC
    var dtuCheckResult: Boolean, //dtu检测是否通过
    var version: String, //平板版本
    var padId: String,  //设备id
    var autoProps: ArrayList<DtuResultUpProps>,  //系统自动检测项
    var iccid: String? = null,
    var imsi: String? = null,
    var phoneNumber: String? = null
)
