/*
 * Holds the request code and Intent extra key for returning whether the privacy policy was
 * accepted.
 */
package com.tortenor.mobile.commonsdk.setting

/**
 *  描述：定义请求码、结果码、传递的参数
 */
class ActivityResultParam {
    companion object{

        /**
         * 隐私政策请求码
         */
        const val CODE_AGREEMENT : Int = 1000

        /**
         * 传递参数算是否同意隐私政策
         */
        const val EXTRA_IS_AGREE_PROTOCL : String = "is_agree_protocl"

    }
}
