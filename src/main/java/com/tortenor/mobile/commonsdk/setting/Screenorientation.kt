package com.tortenor.mobile.commonsdk.setting

/**
 * String values for screenOrientation, which is read from tortenor_screenOrientation meta-data.
 */
class Screenorientation {
    companion object {
        /**
         * 竖屏
         */
        const val PORTRAIT = "portrait"

        /**
         * 横屏
         */
        const val LANDSCAPE = "landscape"
    }
}
