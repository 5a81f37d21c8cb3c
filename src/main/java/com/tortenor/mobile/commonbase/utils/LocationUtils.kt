/*
 * Returns a best-effort device location from a singleton. It triggers a location permission
 * request, and then, only if fine and coarse permissions are both already held, tries the GPS,
 * network and passive providers in that order. Each provider attempt asks for one fresh update and
 * at once reads that provider's last known fix. Fresh fixes arrive later through a shared listener
 * that stores them in lastLocation, which is the final fallback, so a call can return a fix
 * gathered for an earlier call.
 */
package com.tortenor.mobile.commonbase.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy

/**
 *
 * 定位工具类
 *
 * 可以获取网络位置或gps位置
 *
 */
object LocationUtils {
    // 最近一次定位结果
    private var lastLocation: Location? = null

    // 声明LocationListener
    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            TortenorLogger.d(
                "getLocationSuccess with " + location.latitude + " " + location.longitude
                        + " by " + location.provider
            )
            // Written from provider callbacks; getLocation reads it only when every provider gave
            // null.
            lastLocation = location
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    private fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun isNetworkEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun isPassiveEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
    }

    /**
     * 获取定位
     */
    @SuppressLint("MissingPermission")
    fun getLocation(): Location? {

        //申请定位权限
        ThreadProxy.getInstance().runOnMainThread {
            // getLocation does not wait for this request, so the check below sees only what is
            // granted at that moment and returns null if a permission is missing.
            PermissionUtils.requestLocationPermission()
        }

        var location: Location? = null

        // Without a current activity, no location is attempted and null is returned.
        val activity: Activity = ContextUtils.get().activity ?: return null

        val context = activity as Context
        //权限判断
        if (PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            val isGpsEnable = isGpsEnabled(context)
            val isNetworkEnable = isNetworkEnabled(context)
            val isPassiveEnable = isPassiveEnabled(context)
            // Only logs; the passive provider and the stored fix are still tried below.
            if (!isGpsEnable && !isNetworkEnable) {
                TortenorLogger.d("未开启gps和网络")
            }

            if (isGpsEnable)
                location = getLocationWithProvider(context, LocationManager.GPS_PROVIDER)
            if (location == null && isNetworkEnable)
                location = getLocationWithProvider(context, LocationManager.NETWORK_PROVIDER)

            if (location == null && isPassiveEnable)
                location = getLocationWithProvider(context, LocationManager.PASSIVE_PROVIDER)

            // Example: GPS is disabled, the network provider has no last known fix and passive is
            // disabled, so the result is whatever the listener stored last, possibly null.
            if (location == null) location = lastLocation
        }

        return location
    }

    @SuppressLint("MissingPermission")
    private fun getLocationWithProvider(context: Context, provider: String): Location? {
        var location: Location? = null
        try {
            val locationManager: LocationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // 注册定位事件
            locationManager.requestSingleUpdate(provider, locationListener, null)
            // 获取定位结果
            location = locationManager.getLastKnownLocation(provider)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return location
    }
}
