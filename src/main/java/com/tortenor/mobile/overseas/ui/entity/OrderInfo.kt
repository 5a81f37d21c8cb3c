package com.tortenor.mobile.overseas.ui.entity

/**
 * Nullable strings start null, except timestamp, which starts empty. userId, productId, outOrderId
 * and googleOrderId are non-null and start empty. currentLevel and roleVipLvl start at 0.
 */
class OrderInfo {
    //支付渠道ID
    var payChannelId: Int? = null
    //游戏方订单号
    var gameOrderId: String? = null
    //商品名称
    var goodsName: String? = null
    //商品ID
    var goodsId: String? = null
    //商品描述
    var goodsDesc: String? = null
    //支付金额
    var amount: Int? = null
    //支付回调通知url
    var notifyUrl: String? = null
    //服务器ID
    var serverId: String? = null
    //服务器名称
    var serverName: String? = null
    //角色ID
    var roleId: String? = null
    //角色名称
    var roleName: String? = null
    //等级(角色当前等级)
    var currentLevel: Int? = 0
    //角色当前VIP等级
    var roleVipLvl: Int? = 0
    //透传参数
    var passBackParam: String? = null
    //订单签名
    var sign: String? = null
    //玩家ID
    var userId = ""
    //渠道商品ID
    var productId = ""
    //CP订单ID
    var outOrderId = ""
    //google 订单ID
    var googleOrderId = ""
    //订单提交时间
    var timestamp: String? = ""
    //订单TYPE
    var tradeType: String? = null
    //购买Token
    var purchaseToken: String? = null
}
