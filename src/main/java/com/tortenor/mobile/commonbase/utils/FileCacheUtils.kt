/*
 * Asks Android for the app-specific external Documents directory; the returned File, which can be
 * null when that storage is unavailable, is not kept.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.os.Environment

/**
 * 开放关于本机缓存文件推荐地址的集合
 */
class FileCacheUtils {

    companion object {

        fun createSelfCacheDir(context: Context) {

            //获取本APP的缓存地址
            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

        }
    }

}
