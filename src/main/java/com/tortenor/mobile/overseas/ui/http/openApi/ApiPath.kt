/*
 * Holds the relative endpoint paths that the SDK's HTTP requests use, as compile-time string
 * constants in a companion object, so callers write ApiPath.NAME without creating an instance.
 * Every value starts with a slash. Related calls share a leading segment: /visitor, /login and
 * /thirdpartlogin for sign-in, /uidAccount for binding, /user/delete for account removal, /mail
 * and /pwd for mail accounts, and /pay for purchases.
 */
package com.tortenor.mobile.overseas.ui.http.openApi

class ApiPath {

    companion object {

        /**
         * 游客登录
         */
        const val LOGIN_VISITOR = "/visitor/login"

        /**
         * 获取图形验证码
         */
        const val IMAGE_VERIFY_CODE = "/visitor/getVerifyCode"

        /**
         * 邮箱注册
         */
        const val EMAIL_REGISTER = "/mail/register"

        /**
         * 邮箱登录
         */
        const val LOGIN_EMAIL = "/login/mail"

        /**
         * 自动登录
         */
        const val LOGIN_AUTO = "/login/autologin"

        /**
         * FB登录
         */
        const val LOGIN_FACEBOOK = "/thirdpartlogin/facebookLogin"

        /**
         * Google登录
         */
        const val LOGIN_GOOGLE = "/thirdpartlogin/googleLogin"

        /**
         * twitter登录
         */
        const val LOGIN_TWITTER = "/thirdpartlogin/twitterLogin"

        /**
         * 引继码登录
         */
        const val LEAD_CODE_LOGIN = "/yinjiCode/login"


        /**
         * 绑定第三方账号
         */
        const val ACCOUNT_BIND = "/uidAccount/third/bind"

        /**
         * 解绑
         */
        const val ACCOUNT_UNBIND = "/uidAccount/third/unbind"


        /**
         * 删除账号
         */
        const val ACCOUNT_DELETE = "/user/delete/do"

        /**
         * ACCOUNT_SECURITY_VERIFY and the three constants after it are checks under the same
         * /user/delete prefix as ACCOUNT_DELETE. They differ only in the last segment: thirdCheck,
         * visitorCheck, officialCheck and yinjiCheck.
         */
        const val ACCOUNT_SECURITY_VERIFY = "/user/delete/thirdCheck"

        const val VISITOR_SECURITY_VERIFY = "/user/delete/visitorCheck"

        const val SOLVEZA_SECURITY_VERIFY = "/user/delete/officialCheck"

        const val LEADCODE_SECURITY_VERIFY = "/user/delete/yinjiCheck"

        /**
         * 获取绑定列表
         */
        const val BIND_ACCOUNT_LIST = "/uidAccount/bindList"

        /**
         * 官方账号 绑定
         */
        const val SOLVEZA_BIND = "/uidAccount/official/bind"

        /**
         * 官方账号 解绑
         */
        const val SOLVEZA_UNBIND = "/uidAccount/official/unbind"

        /**
         * 引继码 设置
         */
        const val LEAD_CODE_SETTING = "/yinjiCode/set"


        /**
         * 获取邮箱验证码接口
         */
        const val EMAIL_CODE = "/mail/captcha"
        /**
         * Sits under /mail with EMAIL_CODE, which requests a captcha; this path checks one.
         */
        const val CAPTCHA_VERIFY = "/mail/verifyCaptcha"
        /**
         * Both password paths share the /pwd/mail/account prefix and differ only in the last
         * segment: forgetPwd here, modify for CHANGE_PWD.
         */
        const val FORGET_PWD = "/pwd/mail/account/forgetPwd"
        const val CHANGE_PWD = "/pwd/mail/account/modify"


        /**
         * 获取网页支付数据
         */
        const val GET_WEB_PAYMENT_DATA = "/common/payment/list"

        /**
         * 支付回调通知
         */
        const val PAY_NOTIFY_GOOGLE = "/pay/notify/google"

        /**
         * 支付回调通知 hw
         */
        const val PAY_NOTIFY_HUAWEI = "/pay/notify/huawei"

        /**
         * 更新（服务器)内部订单状态
         */
        const val PAY_TRADE_UPDATE_STATUS = "/pay/trade/update/status"

        /**
         * 业务方生成订单号
         */
        const val PAY_TRADE_ORDER = "/pay/trade/order"

        /**
         * 初始化接口
         */
        const val INIT = "/sdk/init"

        /**
         * 刷新token
         */
        const val TOKEN_REFRESH = "/token/refresh"

        /**
         * firebase推送token注册
         */
        const val FIREBASE_UPLOAD_FCM_TOKEN = "/firebase/uploadFcmToken"
    }

}
