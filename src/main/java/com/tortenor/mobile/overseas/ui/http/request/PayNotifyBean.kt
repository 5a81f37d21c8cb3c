package com.tortenor.mobile.overseas.ui.http.request

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 支付通知(发货)上报，上报失败时存入本地数据库 overseas_pay_notify，等待补单。
 * orderId 为主键，同一订单只保留一条记录。
 */
@Entity(tableName = "overseas_pay_notify")
class PayNotifyBean {
    //玩家ID
    var userId: String = ""
    //登录token
    var token: String? = null
    //角色ID
    var roleId: String? = null
    //角色名称
    var roleName: String? = null
    //服务器ID
    var serverId: String? = null
    //服务器名称
    var serverName: String? = null
    //支付金额
    var amount: Int? = null
    //商品ID
    var goodsId: String? = null
    //商品名称
    var goodsName: String? = null
    //sdk订单号
    @PrimaryKey
    var orderId: String = ""
    //支付渠道ID
    var payChannelId: Int? = null
    //包名
    var packageName: String? = null
    //渠道商品ID
    var productId: String? = null
    //购买Token
    var purchaseToken: String? = null
    //google 订单ID
    var googleOrderId: String? = null
    //是否已通知
    var notify: Boolean? = null
    //华为订单ID
    var huaweiOrderId: String? = null
    //是否已消耗
    @ColumnInfo(defaultValue = "0")
    var hasConsumed: Boolean = false
}
