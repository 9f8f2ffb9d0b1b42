package com.pelralia.lunarnewpad.bean

/**
 * 1.productId 产品id
 * 2.number  条码（执行）
 * 3.code  生产订单号
 * 4.productCreateTime       计划生产日期
 * 5.description             订单详情
 * 6.communicationName        通讯方式
 * 7.dataFormatName           数据格式
 * 8.productTypeName          产品类型名称
 * 9.publishTime              发布日期
 * 10.createTime               创建日期
 * 11.updateTime              更新日期
 * 12.productionNumber       计划生产数量
 * 13.finishNumber           已完成当前产品数量
 * 14.belongToPadFlow          本产品在pad上的站内流程信息
 * 15.manualItem               手动测试项目
 * 16.bandRate                 波特率
 */
data class TaskGetPo(
    val productId: String?,
    val number: String?,
    val code: String?,
    val productCreateTime: String?,
    val description: String?,
    val communicationName: String?,
    val dataFormatName: String?,
    val productTypeName: String?,
    val publishTime: String?,
    val createTime: String?,
    val updateTime: String?,
    val productionNumber: Int?,
    val finishNumber: String?,
    val belongToPadFlow: BelongToPadFlow,
    val manualItem: ArrayList<ManualItem>,
    val bandRate: Int? = null
)
