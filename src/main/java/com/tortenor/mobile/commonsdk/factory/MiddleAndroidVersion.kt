/*
 * Supplies device identifiers: the device id, IMEI and IMSI all resolve to the Android ID, which
 * is looked up once and then served from a cache, while a separate random UUID is kept in shared
 * preferences. Private helpers can store a UUID as an empty file named after it in the app's
 * documents directory and read it back from that file name.
 */
package com.tortenor.mobile.commonsdk.factory

import android.Manifest
import android.content.Context
import android.os.Environment
import android.provider.Settings
import android.util.Log

import androidx.core.content.ContextCompat

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.crashreport.manager.CrashReportManager

import java.io.File
import java.util.UUID

class MiddleAndroidVersion : DeviceIdCreater() {


    override fun getDeviceId(context: Context): String {
        return getAndroidId(context)
    }


    /**
     * 从sp中读取uuid，读取不到时生成新的uuid并存入sp
     * @param [context]
     * @return [String]
     */
    override fun getuuid(context: Context): String {
        var uuidFromSp = SharedPreferencesUtils.getString(context, "uuid_sp_file", "uuid_sp_key")

        TortenorLogger.dInModule("common-sdk","uuidFromSp : $uuidFromSp")

        // A missing or blank stored value yields a fresh random UUID, a 36-character string of
        // 8-4-4-4-12 hex groups, which is saved so later calls return the same value until the
        // preference is cleared.
        if (uuidFromSp.isNullOrBlank()) {
            uuidFromSp = UUID.randomUUID().toString()
            SharedPreferencesUtils.setString(context, "uuid_sp_file", "uuid_sp_key", uuidFromSp)
        }


        return uuidFromSp

    }

    // 在内存卡上创建以包名命名的文件夹
    private fun createUUidFile2(context: Context, uuid: String) {
        if (checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val uuidFile2 = File(Environment.getExternalStorageDirectory(), context.packageName)
            uuidFile2.mkdir()
            Log.d("tortenor", "uuidFile2 :${uuidFile2.absolutePath}")

        } else {
            Log.d("tortenor", "uuidFile2 :没有权限")
        }
    }

    private fun checkPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    /**
     * 在内存卡生成一个uuid文件
     * @param [context]
     * @param [uuid]
     * @return [Unit]
     */
    private fun createUUidFile(context: Context, uuid: String) {
        // 将uuid存入内存卡，文件名为"uuid.uuid"
        val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        if (externalFilesDir != null) {
            val uuidFile = File(externalFilesDir, "$uuid.uuid")
            // createNewFile returns false when the file already exists, so the exists check below
            // treats both a new file and an earlier one as success; only a missing file is logged.
            uuidFile.createNewFile()
            if (uuidFile.exists()) {
                return
            }
            Log.d("tortenor", "uuidFile : 创建失败")
            return
        }
    }

    /**
     * 从内存卡获取uuid文件
     * @param [context]
     * @return [String?]
     */
    private fun getUUIdFromFile(context: Context): String? {
        val documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

        val files = documentsDir?.listFiles()
        files?.forEach {
            Log.d("tortenor", "uuidfiles : ${it.absolutePath}")

            if (it.isFile && it.name.endsWith(".uuid")) {
                Log.d("tortenor", "uuidfile : ${it.name}")
                // The UUID is the part before ".uu", e.g. "abc.uuid" gives "abc"; the first
                // matching file in listing order wins, and a missing directory or no match returns
                // null.
                return it.name.split(".uu")[0]

            }

        }
        return null
    }

    /*
     *获取AndroidId并且存入缓存中，以后需要使用从缓存来获取
     */
    override fun getAndroidId(context: Context): String {
        // An empty ID from the lookup or the fallback leaves the cache blank, so the next call
        // queries settings again.
        if (androidIdCache.isNotBlank()) {
            TortenorLogger.d("androidIdCache : $androidIdCache")
            return androidIdCache
        }
        // Any exception is reported to the crash manager and becomes an empty ID instead of
        // propagating.
        val androidId = try {
            Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            CrashReportManager.postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            ""
        }
        androidIdCache = androidId
        return androidId
    }


    override fun getimei(context: Context): String {
        return getDeviceId(context)
    }


    override fun getimsi(context: Context): String {
        return getDeviceId(context)
    }


}
