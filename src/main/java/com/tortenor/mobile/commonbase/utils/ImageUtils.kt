/*
 * Checks an image path's extension by delegating to RegexUtils.assertImage.
 */
package com.tortenor.mobile.commonbase.utils

/**
 * 图片相关的工具类方法
 */
class ImageUtils {

    companion object {

        /**
         * 校验图片文件的后缀格式
         */
        fun checkImageExtension(imagePath: String): Boolean {
            return RegexUtils.assertImage(imagePath)
        }
    }
}
