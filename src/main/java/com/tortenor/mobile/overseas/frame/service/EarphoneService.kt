/*
 * An Android service that cannot be bound and is only started. Each start command registers the
 * earphone receiver and notifies a listener held in the companion object, and destruction
 * unregisters the receiver. Repeated start commands register and notify again.
 */
package com.tortenor.mobile.overseas.frame.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.EarphoneReceiverUtils

class EarphoneService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        TortenorLogger.i("")
        return null
    }

    override fun onCreate() {
        TortenorLogger.i("")
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        TortenorLogger.i("")
        EarphoneReceiverUtils.registerEarphoneReceiver()
        listener?.earphoneServiceStart()

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        TortenorLogger.i("")
        super.onDestroy()
        EarphoneReceiverUtils.unregisterEarphoneReceiver()

    }
    companion object{
        /**
         * Stored statically, so it outlives any service instance; the last value set wins, and
         * none is called until one is set.
         */
        private var listener: EarphoneServiceListen?= null
        fun setEarphoneStatusListener(listener: EarphoneServiceListen){
            this.listener = listener
        }
    }
}
