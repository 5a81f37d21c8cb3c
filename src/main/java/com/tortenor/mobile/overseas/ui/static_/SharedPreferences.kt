/*
 * File and key names for Android SharedPreferences storage. This class shares its simple name with
 * android.content.SharedPreferences, so a file using both needs a qualified name or an import
 * alias.
 */
package com.tortenor.mobile.overseas.ui.static_

class SharedPreferences {
    companion object {
        const val SP_GET_CODE_FILE = "get_code_file" // 存放发送校验码的文件名
        const val SP_GET_CODE_TIME = "get_code_time" // 上次接受验证码的时间

        const val SP_RUNTIME = "sp_runtime" // 运行时常量文件
        const val PROTOCOL_FILE_NAME: String = "tortenor_protocol_sp" // 存放协议文件的文件名

        const val SP_EMAIL: String = "email" // 最新邮箱数据
        const val SP_NOT_FIRST_START: String = "tortenor_not_first_start" // 不是第一次启动


        const val SP_CACHE_FILE = "star_sp_cache"
        const val SP_SERVERCONFIG = "serverconfig" // 接口地址存放处
    }
}
