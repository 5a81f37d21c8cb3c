/*
 * Tracks wired and Bluetooth headset connections from system broadcasts. It keeps one flag per
 * kind, so isEarphoneContact stays true while either kind is connected, and it forwards each
 * change to a single optional listener.
 */
package com.tortenor.mobile.commonbase.receiver

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 耳机插拔广播
 */
class EarphoneReceiver : BroadcastReceiver() {

    private var listener: EarphoneStatusListener? = null
    private var wiredConnected = false
    private var blueConnected = false

    fun setEarphoneStatusListener(listener: EarphoneStatusListener) {
        this.listener = listener
    }

    fun isEarphoneContact(): Boolean = wiredConnected || blueConnected

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_HEADSET_PLUG -> {
                // A missing state extra counts as 0, meaning unplugged; only state 1 counts as
                // plugged.
                wiredConnected = intent.getIntExtra("state", 0) == 1
                listener?.wiredHeadsetStatusChange(wiredConnected)
            }
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                // Any state other than connected, including connecting or disconnecting, clears
                // the flag.
                blueConnected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) == BluetoothProfile.STATE_CONNECTED
                listener?.blueHeadsetStatusChange(blueConnected)
            }
        }
    }
}
