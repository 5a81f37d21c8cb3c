/*
 * Property key strings as constants, plus one shared map built from sixteen of them. The map is
 * created when the companion is initialized, through an anonymous HashMap subclass whose init
 * block does the puts. It is a var holding a mutable map, so any caller can add, remove or replace
 * entries, or swap the whole map, for every other user.
 */
package com.tortenor.mobile.overseas.datatrack.properties

open class PrivateProperties {
    companion object {

        const val OS_TYPE = "os_type"
        const val GAME_ID = "game_id"
        const val GAME_NAME = "game_name"
        const val GAME_CODE = "game_code"
        const val APP_PACKAGENAME = "app_packagename"
        const val APP_SDK_VERSION = "app_sdk_version"
        const val APP_CHANNEL_VERSION = "app_channel_version"
        const val APP_CHANNELID = "app_channelid"
        const val APP_SUBCHANNELID = "app_subchannelid"
        const val CNADID = "cnadid"
        const val OAID = "oaid"
        const val APPSFLYER_ID = "appsflyer_id"
        const val IMSI = "imsi"
        const val IMEI = "imei"
        const val UUID = "uuid"
        const val ANDROIDID = "androidid"
        const val FCM_TOKEN = "fcm_token"

        const val ACCOUNT_ID = "account_id"
        const val ACCOUNT_TYPE = "account_type"
        /**
         * The constant is plural, ACCOUNT_TAGS, but its string is account_tag.
         */
        const val ACCOUNT_TAGS = "account_tag"
        const val BIND_LIST = "bind_list"
        const val IS_PAY_ACCOUNT = "is_pay_account"
        const val ACCOUNT_REGISTER_TIME = "account_register_time"
        const val ACCOUNT_FIRSTLOGIN_TIME = "account_firstlogin_time"
        const val REGISTRATION_ACCOUNT_TYPE = "registration_account_type"

        const val CURRENT_PROGRESS = "current_progress"

        // default property keys, each mapped to itself
        var xfsdkDefaultProperties: HashMap<String, String> = object : HashMap<String, String>() {
            init {

                put(OS_TYPE, OS_TYPE)
                put(GAME_ID, GAME_ID)
                put(GAME_CODE, GAME_CODE)
                put(APP_PACKAGENAME, APP_PACKAGENAME)
                put(APP_SDK_VERSION, APP_SDK_VERSION)
                put(APP_CHANNEL_VERSION, APP_CHANNEL_VERSION)
                put(APP_CHANNELID, APP_CHANNELID)
                put(APP_SUBCHANNELID, APP_SUBCHANNELID)

                put(CNADID, CNADID)
                put(OAID, OAID)
                put(IMSI, IMSI)
                put(IMEI, IMEI)
                put(UUID, UUID)

                put(ACCOUNT_ID, ACCOUNT_ID)

                put(IS_PAY_ACCOUNT, IS_PAY_ACCOUNT)
                // This key string equals EventParams.ACCOUNT_TYPE, so both constants yield the
                // same key.
                put(ACCOUNT_TYPE, ACCOUNT_TYPE)

            }
        }


    }
}
