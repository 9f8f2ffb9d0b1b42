/*
 * Holds mutable per-task state, such as progress counts and test settings; every field is a var,
 * so callers can update it in place.
 */
package com.pelralia.lunarnewpad.bean

/**
 * Only checkType and dtuType have defaults (0), so every other field, including bandRate, must be
 * passed when constructing.
 */
data class TaskGetVo(
    var titleName: String,                  //当前产品名称
    var name: String,
    var finished: Int,                      //已完成条码数
    var allcount: Int,
    var checkType: Int = 0,                 //校准方式，默认为0
    var isBindMac: Boolean,                 //用于判断是否已经绑定过mac
    var manualItem: ArrayList<ManualItem>,
    var dtuType: Int = 0,
    var bandRate: Int
)
