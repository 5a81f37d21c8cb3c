/*
 * Holds the SDK's error catalogue. Each entry is a two-element array that pairs an integer code
 * with a user-facing Chinese message. The arrays are typed Array<Any>, so callers read index 0 as
 * the code and index 1 as the message, and must cast each one. @JvmField on every entry turns it
 * into a plain static field, so Java callers write ErrorCode.ERROR_NO_NETWORK without going
 * through Companion.
 */
package com.tortenor.mobile.commonsdk.error

/**
 * 错误代码定义类
 * 定义格式：
 *     static final Object ITEM_NAME = new Object[]{错误码，"错误原因"};
 */
class ErrorCode {
    companion object {
        //网络无法连接
        @JvmField
        val ERROR_NO_NETWORK = arrayOf<Any>(10001, "网络无法连接，请稍后再尝试")

        // 未同意隐私政策及用户协议
        @JvmField
        val LGOIN_FAIL_NOSIGN_PROTOCOL = arrayOf<Any>(10002, "未同意隐私政策及用户协议")

        // 自动登录标识更新失败,用户ID为空
        @JvmField
        val UPDATA_AUTOLOGIN_USERIDNULL = arrayOf<Any>(10003, "更新自动登录标识失败,用户ID为空")

        // 自动登录标识更新失败,数据库操作失败
        @JvmField
        val UPDATA_AUTOLOGIN_DBFAIL = arrayOf<Any>(10004, "更新自动登录标识失败,无法更新数据库")

        // 自动登录失败
        @JvmField
        val WXLOGIN_FAIL = arrayOf<Any>(10005, "自动登录失败，请重新进行微信授权登录")

        // 自动登录失败
        @JvmField
        val QQLOGIN_FAIL = arrayOf<Any>(10006, "自动登录失败，请重新进行QQ授权登录")

        // 您尚未登录，请勿进行登出操作
        @JvmField
        val LOGOUT_FAIL_NO_LOGIN = arrayOf<Any>(10007,"用户尚未登录，请勿进行登出操作")

        //http请求异常
        @JvmField
        val HTTP_RESPONE_ERROR = arrayOf<Any>(10008,"服务器响应异常")

        //http返回数据为空
        @JvmField
        val HTTP_RESPONE_NULLDATA = arrayOf<Any>(10009,"服务器信息返回异常")

        //http登录返回数据异常
        @JvmField
        val LOGIN_RESPONE_DATA_ERROR = arrayOf<Any>(10010,"服务器登录信息异常")

        //操作取消
        @JvmField
        val CANCLE = arrayOf<Any>(10011,"操作取消")

        //JS功能无法启用
        @JvmField
        val JS_ERROR = arrayOf<Any>(10012,"当前页面js功能无法启用")

        //WEB页面加载超时
        @JvmField
        val WEB_LOAD_TIMEOUT = arrayOf<Any>(10013,"当前页面加载超时")


        /**
         * Code 10014 sits under an HTTP 400 name, but its message says the matching business
         * target could not be found.
         */
        @JvmField
        val HTTP_400 = arrayOf<Any>(10014, "网络连接错误，无法找到对应业务")

        /**
         * Code 10015 is for a host name that cannot be reached or resolved.
         */
        @JvmField
        val HTTP_UNKNOWHOST = arrayOf<Any>(10015, "无法连接到域名地址")

        //连接超时
        @JvmField
        val HTTP_CONTECTTIMEOUT = arrayOf<Any>(10017,"网络连接超时，请稍后再试")

        /**
         * 10018 is the highest code here, and the values jump from 10015 to 10017, so a new entry
         * must pick a code that is not already taken.
         */
        @JvmField
        val HTTP_UNKNOWERROR = arrayOf<Any>(10018, "未知网络异常，请稍后再试")
    }
}
