/*
 * Produces device identifiers for releases below Android 11. getDeviceId returns the Android ID
 * from the system settings provider, or an empty string when it is absent, and getimei and getimsi
 * return that value unchanged. getuuid keeps one random UUID under the preference file and key
 * declared by DeviceIdCreater and generates it only the first time it is requested.
 */
package com.tortenor.mobile.overseas.commonsdk.factory

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import java.io.File
import java.util.UUID

/**
 * Android版本小于11
 */
class MiddleAndroidVersion : DeviceIdCreater() {
    override fun getDeviceId(context: Context): String {
        // Looked up fresh each time, so nothing is cached between calls, and the elvis fallback
        // keeps the non-null return type even when the provider yields null.
        return Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    override fun getuuid(context: Context): String {
        var cacheUuid =
            SharedPreferencesUtils.getString(context, UUID_SP_FILE, UUID_SP_KEY)
        // Blank counts as missing, so a stored "  " is replaced just like an absent key; the new
        // UUID is persisted before it is returned, so every later call, from this class or from
        // the others sharing the file and key, sees the same value.
        if (cacheUuid == null || cacheUuid.isBlank()) {
            cacheUuid = UUID.randomUUID().toString()
            SharedPreferencesUtils.setString(context, UUID_SP_FILE, UUID_SP_KEY, cacheUuid)
        }
        return cacheUuid
    }

    private fun createUUidFile2(context: Context, curUUID: String) {
        if (checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val uuidFile2 = File(Environment.getExternalStorageDirectory(), context.packageName)
            uuidFile2.mkdir()
            Log.d("tortenor", "uuidFile2 :${uuidFile2.absolutePath}")
        } else {
            Log.d("tortenor", "uuidFile2 :没有权限")
        }
    }

    private fun checkPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 创建UUID文件
     * @param curUUID
     */
    private fun createUUidFile(context: Context, curUUID: String) {
        val uuidDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        uuidDir?.let {
            val uuidFile = File(uuidDir, "${curUUID}.uuid")
            uuidFile.createNewFile();
            if (!uuidFile.exists()) {
                Log.d("tortenor", "uuidFile : 创建失败")
            }
        }
    }

    /**
     * 从文件读取UUID
     * @return
     */
    private fun getUUIdFromFile(context: Context): String? {
        val uuidDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        var uuidFiles: Array<File>? = null
        uuidDir?.let {
            uuidFiles = it.listFiles()
        }
        uuidFiles?.forEach { uuidFile ->
            Log.d("tortenor", "uuidfiles : ${uuidFile.absolutePath}")
            if (uuidFile.isFile && uuidFile.name.endsWith(".uuid")) {
                Log.d("tortenor", "uuidfile : ${uuidFile.name}")
                return uuidFile.name.split(".uu")[0]
            }
        }
        return null
    }

    override fun getimei(context: Context): String? {
        // Rather than a real IMEI, this returns the Android ID from getDeviceId, exactly as
        // getimsi does.
        return getDeviceId(context)
    }

    override fun getimsi(context: Context): String? {
        return getDeviceId(context)
    }
}
