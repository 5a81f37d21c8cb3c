/*
 * Maps each payment outcome to a numeric code and a Chinese message; every failure code lies in
 * the 900s.
 */
package com.tortenor.mobile.overseas.commonsdk.enum_

/**
 * PAY_SUCCESS shares code 200 with
 * ApiResult.RESULT_SUCCESS_CODE.
 */
enum class PayResultEnum(val code: Int,val msg: String) {
    PAY_SUCCESS(200,"支付完成"),
    PAY_CANCEL(901,"支付取消"),
    CHANNEL_ORDER_ERROR(902,"支付信息错误，调起支付失败"),
    PAY_ERROR(903,"支付错误"),
    /**
     * Wallet-specific errors are PAY_ERROR 903 plus 10, 20 or 30.
     */
    PAY_ERROR_WECHAT(913,"微信支付错误"),
    PAY_ERROR_ALIPAY(923,"支付宝支付错误"),
    PAY_ERROR_QQ(933,"QQ支付错误"),
    GAMESDK_ORDER_CANCEL(904,"订单取消"),
    PAY_CHANNEL_ERROR (905,"支付渠道获取失败"),
    PAY_WECHAT_NOT_INSTALLED(906,"未安装微信"),
    PAY_QQ_NOT_INSTALLED(907,"未安装QQ")
}
