package com.tortenor.mobile.overseas.frame.entity

/**
 * 游戏支付信息，由Unity以JSON传入
 */
class GamePayInfo {
    //角色信息
    var gameRoleInfo: GameRoleInfo? = null
    //商品产品Id
    var productId: String? = null
    //订单金额
    var amount: Int? = 0
    //原始订单金额
    var originAmount: Int? = null
    //币种代码
    var currency: String? = null
    //原始币种代码
    var originCurrency: String? = null
    //商品Id
    var goodsId: String? = null
    //商品名称
    var goodsName: String? = null
    //商品描述
    var goodsDesc: String? = null
    //游戏订单号
    var gameOrderId: String? = null
    //时间戳
    var timestamp: String? = null
    //游戏通知
    var notifyUrl: String? = null
    //游戏回调信息
    var passBackParam: String? = null
    //参数合法性校验
    var sign: String? = null
    //额外透传参数
    var extraParams: String? = null
}
