/*
 * Models an account record with token, expiry, identity, real-name data and stored credentials,
 * and can turn itself into JSON text. The companion holds named Int codes for account kinds.
 */
package com.tortenor.mobile.overseas.ui.http.response

import com.google.gson.annotations.Expose
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.entity.RealNameInfo

/**
 * updateTime defaults to the current time in milliseconds when the object is built; autoLogin and
 * firstJoin default to true.
 */
class UserInfo(
    var token: String? = null,       //令牌
    var expiresIn: Long = 0,         //token过期时间
    var refreshToken: String? = null,
    var userId: Long = 0,
    var accountType: Int = 0,
    var registrationAccountType: Int = 0,        // 账号创建类型
    var updateTime: Long? = System.currentTimeMillis(),
    var identity: String? = null,
    var realNameInfo: RealNameInfo? = null,
    var account: String? = null,
    @Expose(serialize = false, deserialize = false)
    var autoLogin: Boolean = true,
    var needActivate: Boolean = false, //是否需要重新激活
    var cipherMark: Boolean = false, //是否加密密码
    var pwd: String? = null,     //密码
    var firstJoin: Boolean = true,  //是否首次加入游戏
    var accountTags: String? = null //账号标签
) {

    /**
     * The codes skip 2 and 6 to 9.
     */
    companion object {
        const val VISITOR = 1
        const val WECHAT = 3
        const val QQ = 4
        const val APPLE = 5 //IOS
        const val EMAIL = 10    //邮箱
        const val FACEBOOK = 11 //Facebook
        const val TWITTER = 12 //推特
        const val GOOGLE = 13 //GOOGLE
        const val LEAD_CODE = 14 //领号码
    }

    /**
     * Serializes through the shared JsonBox. On any exception it reports the message and stack
     * trace to CrashSightUtils, prints the trace and returns an empty string, so it never throws.
     * A null from toJsonString makes the !! throw a NullPointerException, which the same catch
     * handles.
     */
    override fun toString(): String {
        return try {
            JsonBox.get().toJsonString(this)!!
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            ""
        }
    }
}
