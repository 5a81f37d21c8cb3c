/*
 * Static device helpers for a calling game layer, each exposed through @JvmStatic on the
 * companion: manifest metadata, a JSON safe-area rectangle, byte-size formatting, permissions,
 * keep-screen-on flags, location, internal storage and network type. Most helpers take the current
 * context or activity from ContextUtils and return a fixed fallback (-1, false, "" or "unknow")
 * when it is null. Brightness reads and writes share brightnessProportion, which both compute on
 * first use. Window changes are posted through ThreadProxy to the main thread.
 */
package com.tortenor.mobile.commonbase.unity

import android.app.Activity
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.view.DisplayCutout
import android.view.View
import android.view.WindowManager
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.LocationUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.NetworkUtils
import com.tortenor.mobile.commonbase.utils.PermissionUtils
import java.util.Locale

/**
 * The private constructor means the class is never instantiated; every helper is reached through
 * the companion object.
 */
class GameSdkTool private constructor(){
    companion object {
        /**
         * getUnit indexes this array, and its loop stops at index 4, so "TB" is the largest unit.
         */
        private val units = arrayOf("B", "KB", "MB", "GB", "TB")


        @JvmStatic
        fun forceDecorViewRequestLayout() {
        }

        @JvmStatic
        fun getStringMetaData(key:String):String{
            val context = ContextUtils.get().context?:return "unknow"
            return ManifestUtils.getStringByDefault(context,key)
        }

        @JvmStatic
        fun getSafeArea(gameActivity: Activity):String {
            val context = ContextUtils.get().context?:return ""
            val dm = context.resources.displayMetrics
            val width = dm.widthPixels
            val height = dm.heightPixels
            if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.P) {
                return JsonBox.get()
                    .toJsonString(ScreenSafeArea.Builder()
                        .x(0)
                        .y(0)
                        .width(width)
                        .height(height)
                        .create())
            }

            val decorView: View = gameActivity.window.decorView

            val rootWindowInsets = decorView.rootWindowInsets

            // The elvis fallback applies when either the insets or the cutout are null, for
            // example before the decor view is attached, giving the same full-screen result.
            val displayCutout: DisplayCutout? = rootWindowInsets?.displayCutout ?: return JsonBox.get()
                .toJsonString(ScreenSafeArea.Builder()
                    .x(0)
                    .y(0)
                    .width(width)
                    .height(height)
                    .create())

            // 距离屏幕左边的安全距离，为0表示左边没有刘海
            val safeInsetLeft: Int = if(displayCutout!!.safeInsetLeft != 0) {
                // With a left cutout of 80 px, x becomes 80 while the width stays the full display
                // width.
                displayCutout.safeInsetLeft
            } else 0

            return JsonBox.get()
                .toJsonString(ScreenSafeArea.Builder()
                    .x(safeInsetLeft)
                    .y(0)
                    .width(width)
                    .height(height)
                    .create())
        }

        @JvmStatic
        fun getUnit(size: Float, base: Float): String {
            var index = 0
            var s = size
            while (s > base && index < 4) {
                s /= base
                index++
            }
            return String.format(
                Locale.getDefault(), " %.2f %s ", s, units[index]
            )
        }

        @JvmStatic
        fun checkPermissions(permission: String):Boolean {
            val context = ContextUtils.get().context?:return false
            return PermissionUtils.checkPermission(context,permission)
        }

        @JvmStatic
        fun turnOnScreenLighting() {
            // Window flags are changed on the main thread. If there is no current activity,
            // nothing happens.
            ThreadProxy.getInstance().runOnMainThread {
                ContextUtils.get().activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        @JvmStatic
        fun turnOffScreenLighting() {
            ThreadProxy.getInstance().runOnMainThread {
                ContextUtils.get().activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        @JvmStatic
        fun requestReadAndWritePermission() {
            PermissionUtils.requestReadAndWritePermission()
        }

        @JvmStatic
        fun requestLocationPermission() {
            PermissionUtils.requestLocationPermission()
        }

        @JvmStatic
        fun getCurrentLocation():String {
            val location = LocationUtils.getLocation()
            // Produces "latitude:<lat>,longitude:<lon>", or an empty string when no location is
            // available.
            return location?.let { "latitude:${it.latitude},longitude:${location.longitude}" } ?: ""
        }

        @JvmStatic
        fun getAvailableInternalSize(): Long {
            val path = Environment.getDataDirectory()
            // StatFs reports the partition holding the data directory. Bytes are the block size
            // times the block count, for example 4096 × 1000 = 4,096,000.
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val availableBlocks = stat.availableBlocksLong

            return blockSize * availableBlocks
        }

        @JvmStatic
        fun getTotalInternalSize(): Long {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val totalBlocks = stat.blockCountLong

            return blockSize * totalBlocks
        }

        @JvmStatic
        fun getAvailableExternalSize(): Long {
            return 0L
        }

        @JvmStatic
        fun getTotalExternalSize(): Long {
            return 0L
        }

        /**
         * Reads the platform's integer config_screenBrightnessSettingMaximum and maps it to a
         * divisor of (max+1)/256. A max of 255 gives 1.0 and a max of 1023 gives 4.0. With no
         * activity, the divisor falls back to 1.
         */
        private fun setScreenBrightnessProportion(){
            val activity = ContextUtils.get().activity

            val  id = activity?.resources?.getIdentifier ("config_screenBrightnessSettingMaximum",
                "integer", "android")

            val screenBrightnessSettingMaximum= activity?.resources?.getInteger(id!!)

            if(screenBrightnessSettingMaximum != null) {
                brightnessProportion = (screenBrightnessSettingMaximum + 1) / 256f
                TortenorLogger.d("tortenor screenBrightnessSettingMaximum：${screenBrightnessSettingMaximum},brightnessProportion：$brightnessProportion")
            } else {
                brightnessProportion = 1f
            }
        }

        // 当前屏幕亮度比例   当 screenBrightnessSettingMaximum = 255时 = 1
        private var brightnessProportion = 0f

        @JvmStatic
        fun getScreenBrightness(): Int {
            ContextUtils.get().activity ?: return -1

            val lp: WindowManager.LayoutParams = ContextUtils.get().activity?.window?.attributes ?: return -1
            // Returns brightness on a 0–255 scale. A window override in the range 0..1 is scaled
            // by 255, so 0.5 gives 127. A negative override means the window follows the system
            // setting, which is divided by the proportion; system 512 with proportion 4.0 gives
            // 128. Any exception, such as a missing setting, yields -1.
            return try {
                if (lp.screenBrightness >= 0) {
                    (lp.screenBrightness * 255).toInt()
                } else {
                    // brightnessProportion is computed lazily; 0f means it has not been set yet.
                    if(brightnessProportion == 0.0f) {
                        setScreenBrightnessProportion()
                    }
                    (Settings.System.getInt(
                        ContextUtils.get().activity!!.contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS
                    ) / brightnessProportion).toInt()
                }
            } catch (e: Exception) {
                -1
            }
        }

        @JvmStatic
        fun setScreenBrightness(value: Int) {
            ThreadProxy.getInstance().runOnMainThread {
                if(brightnessProportion == 0.0f) {
                    setScreenBrightnessProportion()
                }
                val params = ContextUtils.get().activity?.window?.attributes
                if (params != null) {
                    // The value is not clamped: 255 gives 1.0 and 128 gives about 0.502. The
                    // attributes are assigned back to the window so the change takes effect.
                    params.screenBrightness = value / 255.0f
                    ContextUtils.get().activity?.window?.attributes = params
                }
            }
        }

        @JvmStatic
        fun getIntMetaData(key:String):Int{
            // Returns -1 when no context is available, so callers cannot tell this apart from a
            // stored -1.
            val context = ContextUtils.get().context?:return -1
            return ManifestUtils.getInt(context,key)
        }

        @JvmStatic
        fun getBoolMetaData(key:String):Boolean{
            val context = ContextUtils.get().context?:return false
            return ManifestUtils.getBoolean(context,key)
        }

        private const val TYPE_NO_CONNECT = -1
        private const val TYPE_PHONE_CONNECT = 1
        private const val TYPE_WIFI_CONNECT = 2
        @JvmStatic
        fun getCurrentNetworkType(host: String): Int {
            // Maps NetworkUtils' string to this class's codes: "NULL" gives -1, "WIFI" gives 2,
            // and any other string, including unknown types, gives 1.
            when (NetworkUtils.networkType(ContextUtils.get().context)) {
                "NULL" -> return TYPE_NO_CONNECT
                "WIFI" -> return TYPE_WIFI_CONNECT
                else -> return TYPE_PHONE_CONNECT
            }
        }
    }
}
