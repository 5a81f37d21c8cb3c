/*
 * Tracks the battery's charging state and percentage from ACTION_BATTERY_CHANGED broadcasts and
 * reports changes to a single listener. Updates arrive only after registerReceiver is called, and
 * unregisterReceiver releases the receiver. The listener can be set at any time, but it only sees
 * changes that happen after it is set.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.tortenor.mobile.commonbase.logcat.TortenorLogger

object BatteryUtils {

    private var isCharging = false

    /**
     * Starts at -1 so the first broadcast with a real percentage counts as a change.
     */
    private var batteryPower = -1

    private var receiver: BatteryReceiver? = null

    private var listener: BatteryInfoListener? = null

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        receiver = BatteryReceiver()
        context.registerReceiver(receiver, filter)
    }


    fun unregisterReceiver(context: Context) {
        receiver?.let {
            try {
                // Exceptions here, such as unregistering a receiver the context does not hold, are
                // logged, and the reference is still cleared.
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                TortenorLogger.d(e.stackTraceToString())
            }
            receiver = null
        }
    }


    fun setListener(listener: BatteryInfoListener) {
        this.listener = listener
    }


    private fun updateBatteryInfo(isCharging: Boolean, batteryPower: Int) {
        if (this.isCharging != isCharging || this.batteryPower != batteryPower) {
            this.isCharging = isCharging
            this.batteryPower = batteryPower
            listener?.onInfoChange(isCharging, batteryPower)
        }
    }


    class BatteryReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Scales the level to a percentage; for example, a level of 90 with a scale of 200
            // gives 45.
            val batteryPower = level * 100 / scale
            updateBatteryInfo(isCharging, batteryPower)
        }
    }
}
