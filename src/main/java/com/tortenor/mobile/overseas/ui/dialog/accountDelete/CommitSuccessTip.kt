/*
 * Shows the notice after an account deletion request is submitted, then logs the user out when the
 * user presses the button or when a countdown runs out. onCreate inflates the layout, binds the
 * views, starts a single-thread scheduler that ticks once a second, and wires the button. Each
 * tick moves to the main thread and lowers countDown by one; at zero it shuts the scheduler down
 * and calls cancel(). Every call to cancel() ends in handleDelete, which logs out, removes the
 * stored info of the last logged-in account and finishes the host activity.
 */
package com.tortenor.mobile.overseas.ui.dialog.accountDelete

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Describe 提交注销申请成功 弹窗后 15秒倒计时，执行登出逻辑
 */
class CommitSuccessTip(activity: Activity) : BaseDialog(activity) {
    private lateinit var tip: TextView
    private lateinit var logoutBtn: Button
    /**
     * Seconds left. The first tick fires at once, so 15 reaches 0 at the tick at 14 s, and the
     * tick at 15 s closes the dialog.
     */
    private var countDown = 15
    private var mScheduledExecutorService: ScheduledExecutorService? = null//延时执行注销账号

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountdelete_commitsuccesstip)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip = findViewById(R.id.overseas_accountdeletecommitsuccesstipdialog_tip_tv_id)
        logoutBtn = findViewById(R.id.overseas_accountdeletecommitsuccesstipdialog_logout_btn_id)
    }

    private fun initData() {
        try {
            tip.movementMethod = ScrollingMovementMethod.getInstance()
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
            mScheduledExecutorService?.let {
                it.scheduleAtFixedRate({
                    ThreadProxy.getInstance().runOnMainThread {
                        if (countDown <= 0) {
                            // Setting the field to null here means cancel(), which runs next,
                            // finds no scheduler to shut down a second time.
                            mScheduledExecutorService?.shutdownNow()
                            mScheduledExecutorService = null
                            this.cancel()
                            return@runOnMainThread
                        }
                        countDown -= 1
                    }
                }, 0, 1, TimeUnit.SECONDS)
            }
        } catch (e: Exception) {
            // With no scheduler, the dialog closes only when something calls cancel(), such as the
            // logout button.
            mScheduledExecutorService = null
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }

    }

    private fun initEvent() {
        SingleClickUtils.onClick(logoutBtn) {
            cancel()
        }
    }

    override fun cancel() {
        super.cancel()
        mScheduledExecutorService?.shutdownNow()
        mScheduledExecutorService = null
        handleDelete()
    }

    private fun handleDelete() {
        UiManagerImpl.get().logout()
        val lastLoginAccount = AccountInfoManager.get().lastLoginAccount
        lastLoginAccount?.let {
            AccountInfoManager.get().deleteUserInfo(it)
        }
        activity.finish()
    }
}
