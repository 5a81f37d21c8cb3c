package com.tortenor.mobile.overseas.ui.http.request

/**
 * 下单 请求参数
 */
class PayOrderBean : BaseApiRequestBean() {
    //玩家ID
    var userId: String? = null
    //登录token
    var token: String? = null
    //角色ID
    var roleId: String? = null
    //角色名称
    var roleName: String? = null
    //角色等级
    var currentLevel: Int? = 0
    //VIP等级
    var roleVipLvl: Int? = 0
    //服务器ID
    var serverId: String? = null
    //服务器名称
    var serverName: String? = null
    //订单金额
    var amount: Int? = 0
    //商品ID
    var goodsId: String? = null
    //商品名称
    var goodsName: String? = null
    //商品描述
    var goodsDesc: String? = null
    //游戏订单号
    var gameOrderId: String? = null
    //sdk订单号
    var outOrderId: String? = null
    //游戏回调信息
    var passBackParam: String? = null
    //游戏通知
    var notifyUrl: String? = null
    //时间戳
    var timestamp: String? = null
    //参数合法性校验
    var sign: String? = null
    //渠道商品ID
    var productId: String? = null
    //币种代码
    var currency: String? = null
    //原始订单金额
    var originAmount: Int? = null
    //原始币种代码
    var originCurrency: String? = null
    //支付渠道ID
    var payChannelId: Int? = null
    //交易类型
    var tradeType: String? = null
    //网页支付方式ID
    var paymentMethod: Int? = null
    //语言
    var language: String? = null
}
