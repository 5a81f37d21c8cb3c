/*
 * Keeps one EarphoneReceiver registered on the application context for wired headset plug and
 * Bluetooth headset connection broadcasts, and forwards state queries and a status listener to it.
 * Register and unregister are synchronized and share the receiver and the flag, so repeated
 * registers are ignored until unregister runs. The listener must be set after registering, because
 * it goes to the receiver instance that register creates.
 */
package com.tortenor.mobile.commonbase.utils

import android.bluetooth.BluetoothHeadset
import android.content.Intent
import android.content.IntentFilter

import com.tortenor.mobile.commonbase.receiver.EarphoneReceiver
import com.tortenor.mobile.commonbase.receiver.EarphoneStatusListener

/**
 * 耳机状态监听工具类
 */
class EarphoneReceiverUtils {

    companion object {

        private var mReceiver: EarphoneReceiver? = null

        @JvmStatic
        private var isRegister = false

        /**
         * 注册广播
         */
        @Synchronized
        fun registerEarphoneReceiver() {
            if (isRegister) {
                return
            }
            //实例化BroadcastReceiver子类 &  IntentFilter
            mReceiver = EarphoneReceiver()
            val iFilter = IntentFilter()
            iFilter.addAction(Intent.ACTION_HEADSET_PLUG)
            iFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)

            // 调用Context的registerReceiver（）方法进行动态注册
            val appContext = ContextUtils.get().context?.applicationContext
            // With no application context nothing is registered and isRegister stays false, so a
            // later call can retry.
            if (appContext == null) {
                mReceiver = null
                return
            }
            appContext.registerReceiver(mReceiver, iFilter)
            isRegister = true
        }

        /**
         * 反注册广播
         */
        @Synchronized
        fun unregisterEarphoneReceiver() {
            if (mReceiver == null) {
                return
            }
            ContextUtils.get().context?.applicationContext?.unregisterReceiver(mReceiver)
            mReceiver = null
            isRegister = false
        }

        /**
         * 判断耳机是否佩戴
         */
        fun isEarphoneContact(): Boolean {
            // Returns false whenever no receiver is registered.
            return mReceiver?.isEarphoneContact() ?: false
        }


        fun setEarphoneStatusListener(listener: EarphoneStatusListener) {
            mReceiver?.setEarphoneStatusListener(listener)
        }
    }
}
