/*
 * Carries the parameters of one payment request: product and goods, user and role, server, amounts
 * and currencies, order identifiers and signing fields. The device and package info are inherited
 * from ApiRequestBean. Every field is mutable and nullable, so callers set only what they have.
 * Some fields start at zero or an empty string rather than null; for example, amount starts at 0
 * while originAmount starts at null.
 */
package com.tortenor.mobile.overseas.frame.http.request

/**
 * 支付 请求参数
 */
class GamePayRequestBean : ApiRequestBean() {

    /**
     * 商品产品Id
     */
    var productId: String? = null

    /**
     * sdk用户token
     */
    var token: String? = null

    /**
     * 用户id
     */
    var userId: String? = null

    /**
     * 角色id
     */
    var roleId: String? = null

    /**
     * 角色昵称
     */
    var roleName: String? = null

    /**
     * 角色等级
     */
    var currentLevel: Int? = 0

    /**
     * VIP等级
     */
    var roleVipLvl: Int? = 0

    /**
     * 角色创建时间戳
     */
    var roleEstablishTime: Long? = 0

    /**
     * 角色类型
     */
    var roleType: String? = ""

    /**
     * 赠送货币数量
     */
    var giveCurrencyNum: Int? = 0

    /**
     *充值货币数量
     */
    var paidCurrencyNum: Int? = 0

    /**
     *货币数量
     */
    var currencyNum: Int? = 0

    /**
     *角色进度说明
     */
    var currentProgress: String? = ""


    /**
     * 参数合法性校验
     */
    var sign: String? = null

    /**
     * 时间戳
     */
    var timestamp: String? = null

    /**
     * 服务器Id
     */
    var serverId: String? = null

    /**
     * 服务器名称
     */
    var serverName: String? = null

    /**
     * 原始订单金额
     */
    var originAmount: Int? = null

    /**
     * 订单金额
     */
    var amount: Int? = 0

    /**
     * 原始币种代码
     */
    var originCurrency: String? = null

    /**
     *币种代码
     */
    var currency: String? = null


    /**
     * 商品Id
     */
    var goodsId: String? = null


    /**
     * 商品名称
     */
    var goodsName: String? = null

    /**
     * 商品描述
     */
    var goodsDesc: String? = null

    /**
     * 游戏订单号
     */
    var gameOrderId: String? = null

    /**
     *游戏回调信息
     */
    var passBackParam: String? = null

    /**
     *游戏通知
     */
    var notifyUrl: String? = null

    /**
     *额外透传参数
     */
    var extraParams: String? = null


    /**
     * Lists only some of the fields. The token, role type, role establish time, the three currency
     * counts, progress, origin amount, both currency codes, extra params and the inherited info
     * are all left out, so the token never appears in this output.
     */
    override fun toString(): String {
        return "GamePayRequestBean(userId=$userId, roleId=$roleId, roleName=$roleName, currentLevel=$currentLevel, roleVipLvl=$roleVipLvl, serverId=$serverId, serverName=$serverName, amount=$amount, goodsId=$goodsId, goodsName=$goodsName, goodsDesc=$goodsDesc, gameOrderId=$gameOrderId, passBackParam=$passBackParam, notifyUrl=$notifyUrl, timestamp=$timestamp, sign=$sign, productId=$productId)"
    }


}
