/*
 * Maps payment outcome codes to string resource ids for showing results. Codes fall into ranges:
 * 200 for success, 901–906 for general failures, 910–919 for Google Play and 920–927 for Huawei.
 */
package com.tortenor.mobile.overseas.ui.static_

import com.tortenor.mobile.overseas.ui.R

/**
 * msg is a string resource id, not text. Many entries share one message, so only code
 * distinguishes the cases.
 */
enum class PayResultEnum(val code: Int, val msg: Int) {
    // 支付结果状态
    PAY_SUCCESS(200, R.string.overseas_pay_success),//支付结果展示-支付成功
    PAY_CANCEL(901, R.string.overseas_pay_cancel),//支付结果展示-支付取消
    SERVER_ORDER_ERROR(902, R.string.overseas_server_order_error),//生成订单异常
    PAY_ERROR(903, R.string.overseas_pay_error),//支付失败
    /**
     * Codes 903 through 906 all display overseas_pay_error. A user sees the same text for
     * user-info, in-payment and result-page failures.
     */
    PAY_ERROR_USERINFO(904, R.string.overseas_pay_error),//用户信息为空异常
    PAYMENT_ERROR(905, R.string.overseas_pay_error),//支付中异常
    PAY_PAGE_ERROR(906, R.string.overseas_pay_error),//支付结果异常

    // google支付回调结果
    GOOGLE_PAY_ERROR_NOT_CONNECT(910, R.string.overseas_googleplay_not_connect),//没有链接Google 支付错误码
    GOOGLE_PAY_ERROR_CONNECT_FAIL(911, R.string.overseas_googleplay_connect_error),//拉起支付失败

    /**
     * 912/922 and 913/923 reuse the same two messages across Google and Huawei, so the store is
     * known only from the code's range.
     */
    GOOGLE_PAY_ERROR_NOT_CONFIRM_PURCHASE(912, R.string.overseas_not_confirm_purchase), //支付结果未授权 「平台错误码」
    GOOGLE_PAY_ERROR_NOT_REFUSE_PURCHASE(913, R.string.overseas_not_refuse_purchase), //支付结果已拒绝授权「平台错误码」

    GOOGLE_PAY_ERROR_CONSUMPTION_FAIL(914, R.string.overseas_consumption_error),//消耗时异常
    GOOGLE_PAY_ERROR_QUERY_PURCHASE_FAIL(915, R.string.overseas_query_purchase_error),//查询消耗时异常
    /**
     * Codes 915, 916 and 917 share one query-error message despite covering an exception, a
     * missing parameter and an empty result.
     */
    GOOGLE_PAY_ERROR_QUERY_MISS_PARAM(916, R.string.overseas_query_purchase_error),//查询消耗时失败
    GOOGLE_PAY_ERROR_QUERY_PURCHASE_EMPTY(917, R.string.overseas_query_purchase_error),//查询消耗时成功-数据为空
    GOOGLE_PAY_ERROR_UPLOAD_FAIL(918, R.string.overseas_pay_error),//消耗成功，上报发货失败
    GOOGLE_PAY_ERROR_LOGIN_AGAIN_TO_RECOVER(919, R.string.overseas_consumption_error),//消耗失败，重新登录后补单

    // 华为支付回调结果
    HUAWEI_PAY_ERROR_NO_SUPPORT_IAP(920, R.string.overseas_account_isnot_supported_for_purchase), // 弹窗该账号暂不支持购买
    HUAWEI_PAY_ERROR_STARTUP_FAILED(921, R.string.overseas_purchase_interface_failed_launch), // 【华为支付】弹窗拉起购买端口失败
    HUAWEI_PAY_ERROR_NOT_CONFIRM_PURCHASE(922, R.string.overseas_not_confirm_purchase), //支付结果未授权「平台错误码」
    HUAWEI_PAY_ERROR_NOT_REFUSE_PURCHASE(923, R.string.overseas_not_refuse_purchase), //支付结果已拒绝授权「平台错误码」
    HUAWEI_PAY_ERROR_CONSUMPTION_FAIL(924, R.string.overseas_consumption_error),//消耗时异常
    HUAWEI_PAY_ERROR_QUERY_PURCHASE_FAIL(925, R.string.overseas_query_purchase_error),//查询消耗时异常	弹窗查询支付回调异常
    HUAWEI_PAY_ERROR_QUERY_MISS_PARAM(926, R.string.overseas_query_purchase_error), //查询消耗时失败 弹窗查询支付回调异常
    HUAWEI_PAY_ERROR_QUERY_PURCHASE_EMPTY(927, R.string.overseas_query_purchase_error),//查询消耗时成功-数据为空 弹窗查询支付回调异常
}
