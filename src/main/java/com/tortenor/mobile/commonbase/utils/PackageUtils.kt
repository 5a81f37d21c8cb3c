/*
 * Install and update times are returned as epoch milliseconds in decimal text. isAppInstalled
 * treats any lookup failure, including a missing package, as not installed.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context

/**
 * 安装包信息
 */
object PackageUtils {

    fun getAppInstallTime(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime.toString()

    fun getAppUpdateTime(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime.toString()

    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Exception) {
        false
    }
}
