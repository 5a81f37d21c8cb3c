/*
 * Fingerprints the app's own signing certificate by passing its bytes to MD5Utils.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * 应用签名
 */
object AppSignUtils {

    /**
     * 签名证书的MD5(十六进制小写)，取不到时返回null
     */
    fun getPackageSign(context: Context): String? {
        return try {
            // From API 28 the signing-certificates flag is used; older releases fall back to the
            // deprecated signatures field. Only the first signer is hashed, so a package with
            // several signers yields the first certificate's digest.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            signatures?.firstOrNull()?.let { MD5Utils.getMD5(it.toByteArray()) }
        } catch (e: Exception) {
            null
        }
    }
}
