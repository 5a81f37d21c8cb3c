/*
 * Queries the Play Age Signals API and reports the outcome as a checkAgeSignals tracking event.
 * The manager is created in the singleton constructor from the application context; if there is no
 * context or creation throws, it stays null and checkAgeSignals sends nothing. The request is a
 * Task that completes in one way, so just one of the success, cancel or failure listeners fills a
 * per-call parameter map and hands it to DataTrackManager, with result true only on success.
 * Companion constants name the event and the map keys.
 */
package com.tortenor.mobile.overseas.frame.utils

import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager

import org.json.JSONObject

class AgeUtil private constructor() {

    companion object {
        private var mInstance: AgeUtil? = null

        fun get(): AgeUtil {
            if (mInstance == null) {
                synchronized(this) {
                    if (mInstance == null) {
                        mInstance = AgeUtil()
                    }
                }
            }
            return mInstance!!
        }

        /**
         * Event name passed to DataTrackManager; the constants below are the keys of its parameter
         * map.
         */
        const val CHECK_AGE_SIGNALS = "checkAgeSignals"

        const val RESULT = "result"
        const val AGE_RANGE = "age_range"
        const val AGE_LOWER = "ageLower"
        const val AGE_UPPER = "ageUpper"
        const val CODE = "code"
        const val INSTALL_ID = "installId"
        const val MOST_RECENT_APPROVAL_DATA = "mostRecentApprovalDate"
        const val MSG = "msg"
    }


    /**
     * Typed as Any? and cast back where used. It holds an AgeSignalsManager, or null when creation
     * failed or no context existed.
     */
    var ageSignalsManager: Any? = null

    init {
        try {
            val context = ContextUtils.get().context
            context?.apply {
                applicationContext?.apply {
                    ageSignalsManager = AgeSignalsManagerFactory.create(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    fun checkAgeSignals() {

        try {
            // A fresh map for each call, captured by the listeners; only the listener that fires
            // writes to it, so entries from different outcomes never mix.
            val params = hashMapOf<String, Any?>()
            (ageSignalsManager as AgeSignalsManager?)?.checkAgeSignals(AgeSignalsRequest.builder().build())
                ?.addOnSuccessListener { result ->
                    kotlin.run {
                        val installId = result.installId()
                        TortenorLogger.d("checkAgeSignals:${result.userStatus()}")
                        val code = result.userStatus()?.toInt()

                        params[RESULT] = true
                        params[CODE] = result.userStatus()
                        // Both bounds are nested into one JSON string. For example, lower 13 and
                        // upper 15 become {"ageLower":13,"ageUpper":15} under the age_range key.
                        val age_range = JSONObject()
                        age_range.put(AGE_LOWER, result.ageLower())
                        age_range.put(AGE_UPPER, result.ageUpper())
                        params[AGE_RANGE] = age_range.toString()
                        // Stored as the object the API returns; DataTrackManager receives it
                        // without conversion.
                        params[MOST_RECENT_APPROVAL_DATA] = result.mostRecentApprovalDate()
                        params[INSTALL_ID] = result.installId()

                        val date = result.mostRecentApprovalDate()
                        DataTrackManager.get().track(CHECK_AGE_SIGNALS, params)

                    }
                }
                ?.addOnCanceledListener {
                    TortenorLogger.d("checkAgeSignals addOnCanceledListener:")
                    // On cancel, the map holds only result=false and msg="cancel".
                    params[RESULT] = false
                    params[MSG] = "cancel"
                    DataTrackManager.get().track(CHECK_AGE_SIGNALS, params)
                }
                ?.addOnFailureListener { exception ->
                    TortenorLogger.d("checkAgeSignals addOnFailureListener:${exception.localizedMessage}")
                    params[RESULT] = false
                    // localizedMessage can be null, so msg may map to null in the tracked event.
                    params[MSG] = exception.localizedMessage
                    DataTrackManager.get().track(CHECK_AGE_SIGNALS, params)
                }
        } catch (e: Exception) {
            // Only synchronous failures land here, such as the cast or building the request. The
            // listeners run as separate callbacks outside this try block.
            e.printStackTrace()
            CrashSightUtils.get().postOtherJavaException("checkAgeSignals exception", e.localizedMessage)
        } catch (e: Error) {
            e.printStackTrace()
            CrashSightUtils.get().postOtherJavaException("checkAgeSignals error", e.localizedMessage)
        }

    }

}
