/*
 * Event name strings kept as compile-time constants in a companion object, so each use copies the
 * literal into the caller's bytecode and a changed value only takes effect where callers are
 * recompiled. Nothing here holds state or runs code, and two constants with equal values could not
 * be told apart by anything reading the strings.
 */
package com.tortenor.mobile.overseas.datatrack.properties

class EventName {
    companion object {
        /**
         * TA_APP_START is the only value with the ta_ prefix and sits outside every section
         * comment.
         */
        const val TA_APP_START = "ta_app_start"

        //sdk
        const val SDK_PWD_SET = "sdk_pwd_set"
        const val SDK_PWD_SET_FAIL = "sdk_pwd_set_fail"
        const val SDK_ORDER_STATE = "sdk_order_state"
        /**
         * The constant name reads DIMISS while its string is sdk_splashpage_dismiss, so search for
         * both when tracing where it is sent.
         */
        const val SDK_SPLASHPAGE_DIMISS = "sdk_splashpage_dismiss"
        const val SDK_SPLASHPAGE_SHOW = "sdk_splashpage_show"
        const val SDK_INIT_START = "sdk_init_start"
        const val SDK_INIT_FINISH = "sdk_init_finish"
        const val SDK_HTTP_PROXY = "sdk_http_proxy"
        const val SDK_SESSION_GET_FAIL = "sdk_session_get_fail"
        const val SDK_SESSION_GET = "sdk_session_get"
        const val SDK_CAPTCHA_FAIL = "sdk_captcha_fail"
        const val SDK_CLICK_GUEST_BTN = "sdk_click_guest_btn"
        const val SDK_CLICK_SOLVEZA_BTN = "sdk_click_solveza_btn"
        const val SDK_CLICK_YINJI_BTN = "sdk_click_yinji_btn"
        const val SDK_CLICK_FB_BTN = "sdk_click_fb_btn"
        const val SDK_CLICK_TW_BTN = "sdk_click_tw_btn"
        const val SDK_CLICK_CAPTCHA_BTN = "sdk_click_captcha_btn"
        const val SDK_LOGIN_START = "sdk_login_start"
        const val SDK_LOGIN_FAIL = "sdk_login_fail"
        const val SDK_LOGIN_FINISH = "sdk_login_finish"
        const val SDK_FB_AUTH_FAIL = "sdk_fb_auth_fail"
        const val SDK_FB_AUTH_FINISH = "sdk_fb_auth_finish"
        const val SDK_TW_AUTH_FAIL = "sdk_tw_auth_fail"
        const val SDK_TW_AUTH_FINISH = "sdk_tw_auth_finish"
        /**
         * CREATING_ROLE and START_GAME sit among the sdk_ constants, yet their strings have no
         * sdk_ prefix.
         */
        const val CREATING_ROLE = "creating_role"
        const val SDK_CAPTCHA_FINISH = "sdk_captcha_finish"
        const val SDK_CLICK_GOOGLE_BTN = "sdk_click_google_btn"
        const val SDK_GOOGLE_AUTH_FAIL = "sdk_google_auth_fail"
        const val SDK_GOOGLE_AUTH_FINISH = "sdk_google_auth_finish"
        const val SDK_GOOGLE_AUTH_GPS_SUFFICIENT = "sdk_google_auth_gps_sufficient"
        const val SDK_GOOGLE_AUTH_GPS_INSUFFICIENT_WEBVIEW = "sdk_google_auth_gps_insufficient_webview"
        const val SDK_GOOGLE_AUTH_GPS_INSUFFICIENT_TRY = "sdk_google_auth_gps_insufficient_try"
        const val START_GAME = "start_game"

        //roles
        const val FIRST_OPEN = "first_open"
        const val REGISTER = "register"
        const val FIRST_SOCKET_CONNECT = "first_socket_connect"
        const val ROLE_LOGIN = "role_login"
        /**
         * Role and device milestones both use days 1, 3, 7, 8, 14 and 30, joined to day with no
         * separator, e.g. login_day7.
         */
        const val LOGIN_DAY_1 = "login_day1"
        const val LOGIN_DAY_3 = "login_day3"
        const val LOGIN_DAY_7 = "login_day7"
        const val LOGIN_DAY_8 = "login_day8"
        const val LOGIN_DAY_14 = "login_day14"
        const val LOGIN_DAY_30 = "login_day30"
        const val LOGIN_DEVICE_DAY_1 = "login_device_day1"
        const val LOGIN_DEVICE_DAY_3 = "login_device_day3"
        const val LOGIN_DEVICE_DAY_7 = "login_device_day7"
        const val LOGIN_DEVICE_DAY_8 = "login_device_day8"
        const val LOGIN_DEVICE_DAY_14 = "login_device_day14"
        const val LOGIN_DEVICE_DAY_30 = "login_device_day30"
        /**
         * DMA_POPUP is placed above the //dma comment but shares the dma_ prefix with DMA_CONFIRM.
         */
        const val DMA_POPUP = "dma_popup"

        //dma
        const val DMA_CONFIRM = "dma_confirm"

        //pay
        const val INITIATE_CHECKOUT = "initiate_checkout"

        /**
         * The only string here with an uppercase letter, productInfo; any case-sensitive
         * comparison must match it exactly.
         */
        const val GOOGLE_PURCHASE_PRODUCTINFO = "google_purchase_productInfo"
        const val GOOGLE_PURCHASE_PURCHASEING = "google_purchase_purchaseing"
        const val GOOGLE_PURCHASE_REPORT = "google_purchase_report"
        const val GOOGLE_PURCHASE_REPURCHASE = "google_purchase_repurchase"
        const val GOOGLE_CONSUME_FINISH = "google_consume_finish"
        const val GOOGLE_PURCHASE_FINISH = "google_purchase_finish"

        //hotupdate
        const val HOTUPDATE_CHECK = "hotupdate_check"
        const val HOTUPDATE_DOWNLOAD = "hotupdate_download"
        /**
         * Five ranges named by their bounds, 0_20 through 81_100; which one is sent for a given
         * progress is decided by the caller.
         */
        const val HOTUPDATE_0_20 = "hotupdate_0_20"
        const val HOTUPDATE_21_40 = "hotupdate_21_40"
        const val HOTUPDATE_41_60 = "hotupdate_41_60"
        const val HOTUPDATE_61_80 = "hotupdate_61_80"
        const val HOTUPDATE_81_100 = "hotupdate_81_100"
        /**
         * From here the names keep HOTUPDATE_ but the strings start with unzip_ or resource_load,
         * e.g. HOTUPDATE_STRAT is unzip_start.
         */
        const val HOTUPDATE_STRAT = "unzip_start"
        const val HOTUPDATE_FINISH = "unzip_finish"
        const val HOTUPDATE_FINISH_FAIL = "unzip_finish_fail"
        const val HOTUPDATE_LOAD = "resource_load"
        const val HOTUPDATE_LOAD_FINISH = "resource_load_finish"
        const val HOTUPDATE_LOAD_FINISH_FAIL = "resource_load_finish_fail"
        const val HOTUPDATE_FILES_CHECK = "hotupdate_files_check"
        const val HOTUPDATE_FILES_CHECK_FAIL = "hotupdate_files_check_fail"

    }


}
