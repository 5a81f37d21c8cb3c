/*
 * Parameter key strings and a few value strings as compile-time constants; key styles are mixed,
 * camelCase like productId beside snake_case like order_state, and each must be reproduced
 * exactly.
 */
package com.tortenor.mobile.overseas.datatrack.properties

class EventParams {

    companion object {
        const val RESULT = "result"
        /**
         * TRUE, FALSE, OK, SUCCESS and FAIL are plain text, so a parameter set from them carries a
         * string, not a Boolean.
         */
        const val TRUE = "true"
        const val FALSE = "false"
        const val EVENT_NAME = "eventName"
        const val CHANNEL_ID = "channelId"
        const val SDK_VERSION = "sdkVersion"
        const val DEVICE_ID = "deviceId"
        const val ENTRANCE = "entrance"  // click auto


        const val ACCOUNT_TYPE = "account_type"
        const val USER_ID = "userId"
        const val GPS_VERSION = "gps_version"
        const val ROLE_ID = "roleId"
        const val PRODUCT_ID = "productId"
        const val ORDER_ID = "orderId"

        const val PURCHASE = "purchase"
        const val RESULT_MESSAGE = "result_message"
        /**
         * RESULT_MESSAGE and RESULT_MSG are two distinct keys, result_message and result_msg.
         */
        const val RESULT_MSG = "result_msg"
        const val PURCHASE_TOKEN = "purchaseToken"
        const val OK = "ok"

        const val SDK_ORDER_NUMBER = "sdk_order_number"
        const val GAME_ORDER_NUMBER = "game_order_number"
        const val ORDER_STATE = "order_state"
        const val PURCHASE_RESULT = "purchase_result"
        const val AMOUNT = "amount"
        const val CURRENCY = "currency"
        const val GOODS_ID = "goodsId"
        const val GOODS_NAME = "goodsName"
        const val SUCCESS = "success"
        const val FAIL = "fail"

        //app consent
        const val CONFIRM_PURPOSES = "confirm_purposes"
        const val CONFIRM_VENDORS = "confirm_vendors"

    }
}
