/*
 * Supplies device identifiers on newer Android versions. Requests for the IMEI, the IMSI and the
 * device ID all resolve to the Android ID. That value is read from the system once and kept in
 * androidIdCache, a field in the DeviceIdCreater companion that every subclass shares. A separate
 * install identifier is a random UUID, saved in SharedPreferences and returned again on later
 * calls.
 */
package com.tortenor.mobile.commonsdk.factory

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.crashreport.manager.CrashReportManager
import java.io.File
import java.util.UUID

class HighAndroidVersion : DeviceIdCreater() {

    /**
     * Returns the Android ID rather than a hardware IMEI.
     */
    override fun getimei(context: Context): String {
        return getDeviceId(context)
    }

    override fun getimsi(context: Context): String {
        return getDeviceId(context)
    }

    override fun getAndroidId(context: Context): String {
        var id = ""
        // The cache is a companion field, so a value read through any subclass instance in the
        // process is reused here.
        if(androidIdCache.isNotBlank()){
            TortenorLogger.d("androidIdCache : $androidIdCache")
            id = androidIdCache
        }else{
            try {
                 id = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            } catch (e: Exception) {
                // On failure the exception goes to CrashReportManager and id stays empty.
                CrashReportManager.postOtherJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
        // An empty result is stored too, but because the check uses isNotBlank, the next call asks
        // the system again instead of keeping the failure.
        androidIdCache = id
        return id
    }

    private fun createUUidFile2(context: Context, uuid: String) {
        if (checkPermission(context, WRITE_EXTERNAL_STORAGE)) {
            val appDir = File(Environment.getExternalStorageDirectory(), context.packageName)
            appDir.mkdir()
            Log.d("tortenor", "uuidFile2 :${appDir.absolutePath}")
        } else {
            Log.d("tortenor", "uuidFile2 :没有权限")

        }
    }

    private fun checkPermission(context: Context, permission: String): Boolean {
        val checkPermission = ContextCompat.checkSelfPermission(context, permission)
        return checkPermission == PackageManager.PERMISSION_GRANTED
    }

    private fun createUUidFile(context: Context, uuid: String) {
        val appDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        appDir?.let {appDirFile->
            val uuidFile = File(appDirFile, "$uuid.uuid")
            uuidFile.createNewFile()
            if (!uuidFile.exists())
                Log.d("tortenor", "uuidFile : 创建失败")
        }
    }

    private fun getUUIdFromFile(context: Context): String? {
        val appDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val uuidfiles: Array<File>? = appDir?.listFiles()
        uuidfiles?.let { cachefiles ->
            for (file in cachefiles) {
                Log.d("tortenor", "uuidfiles : ${file.absolutePath}")
                if (file.isFile && file.getName().endsWith(".uuid")) {
                    Log.d("tortenor", "uuidfile : ${file.getName()}")
                    return file.getName().split(".uu")[0]
                }
            }
        }
        return null
    }

    override fun getuuid(context: Context) : String {
        // A stored value is returned whenever it is non-null and non-blank; a missing or blank
        // value falls through to generating a new one.
        val uuidFromSp =  SharedPreferencesUtils.getString(context, UUID_SP_FILE, UUID_SP_KEY)
        TortenorLogger.dInModule("common-sdk", "uuidFromSp : $uuidFromSp")
        if(uuidFromSp.isNullOrBlank())// 为空
        {
        }else{
            return uuidFromSp
        }
        // The new UUID is a 36-character string in 8-4-4-4-12 hex groups. It is saved before
        // returning, so later calls here and in LowAndroidVersion, which uses the same file and
        // key, return this value.
        val uuid = UUID.randomUUID().toString()
        SharedPreferencesUtils.setString(context, UUID_SP_FILE, UUID_SP_KEY, uuid)
        return uuid

    }

    /**
     * This may be empty if reading the Android ID failed.
     */
    override fun getDeviceId(context: Context): String {
        return getAndroidId(context)
    }

}
