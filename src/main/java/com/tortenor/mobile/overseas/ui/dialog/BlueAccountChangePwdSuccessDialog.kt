/*
 * Shows a tip after a password change that counts down from five seconds and then closes the
 * dialog by itself, or sooner when the skip button is pressed. onCreate binds the views, starts
 * the countdown and hooks up the button, in that order. A single-thread scheduler fires once per
 * second, and each tick posts to the main thread to update the tip or, at zero, close the dialog.
 * Both ways out go through cancel, which tells the listener and stops the scheduler.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.SingleClickUtils.Companion.onClick
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.listener.ChangePwdSuccessTipListener
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class BlueAccountChangePwdSuccessDialog(activity: Activity, val listener: ChangePwdSuccessTipListener)
    : BaseDialog(activity) {

    private lateinit var tip: TextView
    private lateinit var skipBtn: Button
    /**
     * Created in initData and set back to null whenever it is shut down, so a later shutdownNow
     * call on it does nothing.
     */
    private var mScheduledExecutorService: ScheduledExecutorService? = null
    /**
     * Seconds left to show; it is read and decremented only inside the main-thread tick, so it
     * needs no locking.
     */
    private var countDown = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_forgetpwdsuccess)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip = findViewById(R.id.overseas_forgetpwdsuccessdialog_tip_tv_id)
        skipBtn = findViewById(R.id.overseas_forgetpwdsuccessdialog_skip_btn_id)
    }

    @SuppressLint("StringFormatInvalid")
    private fun initData() {
        try {
            // This thread only keeps time; all view and countdown work is posted to the main
            // thread.
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

            val tipTemplate = activity.getString(R.string.overseas_return_login)
            // Updates the tip once per second and closes the dialog when the countdown runs out
            mScheduledExecutorService
                ?.scheduleAtFixedRate(
                    {
                        // The tip is a view, so it must be changed on the main thread and not on
                        // the scheduler thread.
                        ThreadProxy.getInstance().runOnMainThread {
                            // With a start of 5, ticks at 0 to 4 seconds show 5, 4, 3, 2 and 1,
                            // and the tick at 5 seconds finds 0 and closes the dialog.
                            if (countDown <= 0) {
                                mScheduledExecutorService?.shutdownNow()
                                mScheduledExecutorService = null
                                cancel()
                                return@runOnMainThread
                            }
                            val content = String.format(tipTemplate, countDown)
                            tip.text = content
                            countDown--
                        }
                    }, 0, 1, TimeUnit.SECONDS
                )
        } catch (e: Exception) {
            // A failure to schedule is reported and logged; the dialog then stays open with no
            // countdown until skip is pressed.
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    private fun initEvent() {
        skipBtn.onClick {
            cancel()
        }
    }

    /**
     * Shared exit for the skip button and the countdown. It tells the listener to skip, then stops
     * the scheduler so that no further tick touches the closed dialog.
     */
    public override fun cancel() {
        super.cancel()
        listener.skip()
        mScheduledExecutorService?.shutdownNow()
        mScheduledExecutorService = null
    }
}
