/*
 * A compound view that pairs a verification-code input with a send button. getCaptcha shows a
 * loading dialog and sends the request through ApiRequestManager. On success it disables the
 * button and stores the account and send time in SharedPreferences, in a file named by the
 * fragment tag. It then rewrites the button text once per second until the limit runs out and the
 * send label returns. checkLastCaptchaIsEnd reads that stored time so a recreated view can resume
 * the remaining countdown, and onDestroy stops the shared countdown executor.
 */
package com.tortenor.mobile.overseas.ui.view

import android.content.Context
import android.os.PowerManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.SolveZaCaptchaBean
import com.tortenor.mobile.overseas.ui.listener.CaptchaListener
import com.tortenor.mobile.overseas.ui.static_.EmailCaptchaType
import com.tortenor.mobile.overseas.ui.utils.EditTextCheckUtils
import com.tortenor.mobile.overseas.ui.widget.CustomEditText

import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class GetCaptchaLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var captchaEdit: CustomEditText
    lateinit var captchaBtn: Button private set

    /**
     * Countdown length in seconds, used both for a fresh countdown and as the base for computing
     * the remaining time in checkLastCaptchaIsEnd.
     */
    private val DEFAULT_CAPTHA_LIMITTIME = 60
    /**
     * Keys inside the SharedPreferences file whose name is fragmentTag, so each fragment keeps its
     * own account and timestamp.
     */
    private val EMAIL: String = "email"
    private val CAPTCHA_TIME: String = "captcha_time"

    /**
     * Holds the executor of the one active countdown; it is replaced by each new countdown and set
     * back to null when a countdown ends or fails.
     */
    private var mScheduledExecutorService: ScheduledExecutorService? = null
    private var fragmentTag: String? = null//点击发送验证码的Fragment的tag

    private var dialog: SdkLoading? = null

    private var email: String? = null
    private var listener: CaptchaListener? = null

    init {
        // The layout is inflated with attachToRoot false and then added explicitly below, so it
        // becomes a child of this view.
        val itemView = LayoutInflater.from(context).inflate(R.layout.overseas_view_getcapthca, this, false)
        captchaEdit = itemView.findViewById(R.id.overseas_getcaptchaview_edit_id)
        captchaBtn = itemView.findViewById(R.id.overseas_getcaptchaview_btn_id)
        // The loading dialog exists only if an activity was available at construction; otherwise
        // it stays null and every show or cancel is skipped by the safe calls.
        ContextUtils.get().activity?.let {
            dialog = SdkLoading(it)
        }
        addView(itemView)
    }

    fun init(tag: String, listener: CaptchaListener? = null) {
        this.fragmentTag = tag
        this.listener = listener
    }

    fun setFragmentTag(tag: String) {
        this.fragmentTag = tag
    }

    val captchaEditText: CustomEditText get() {
        return captchaEdit
    }

    fun getCaptcha(solveZaCaptchaBean: SolveZaCaptchaBean) {

        if (solveZaCaptchaBean.captchaType == EmailCaptchaType.REGISTER.id) {
            DataTrackManager.get().trackOnce("sdk_click_captcha_btn")
        }

        try {
            // The account is stored before the request is sent, so the success path saves the
            // account that was actually requested.
            this.email = solveZaCaptchaBean.account

            // startCaptcha fires before the request; the matching endCaptcha fires only from
            // recoverToNormal, that is, on error or when the countdown reaches zero.
            listener?.startCaptcha()
            dialog?.show()
            val apiCallback: ToastCallback = object : ToastCallback() {
                override fun onSuccess(apiResult: ApiResult<Any>) {
                    handleGetCaptchaSuccess()

                    ThreadProxy.getInstance().runOnMainThread {
                        dialog?.cancel()
                    }

                    if (solveZaCaptchaBean.captchaType == EmailCaptchaType.REGISTER.id) {
                        DataTrackManager.get().trackOnce("sdk_captcha_finish")
                    }
                }

                // On failure the button returns to its send state and the event is tracked with a
                // message such as "msg(code)" built from the result.
                override fun onError(apiResult: ApiResult<Any>) {
                    ThreadProxy.getInstance().runOnMainThread {
                        recoverToNormal()
                        dialog?.cancel()
                    }

                    val map: HashMap<String, Any> = HashMap()
                    map["result_msg"] = "${apiResult.msg}(${apiResult.code})"
                    DataTrackManager.get().trackOnce("sdk_captcha_fail", map)

                    TortenorLogger.e(
                        "获取验证码请求失败，请检查网络连接状态," + apiResult.code,
                        apiResult.msg
                    )
                }

            }

            ApiRequestManager.get().getCaptcha(solveZaCaptchaBean, apiCallback)
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()

        }


    }

    //获取验证码响应成功
    private fun handleGetCaptchaSuccess() {
        // All button changes and the countdown start are posted to the main thread through
        // ThreadProxy.
        ThreadProxy.getInstance().runOnMainThread{
            this.captchaBtn.isEnabled = false//防止重复点击发送验证码
            this.showCaptchaText()//显示验证码按钮
            saveEmailAndCaptchaTime()//将邮箱号和验证时间戳保存到SharedPreferences
            captchaCountDown(DEFAULT_CAPTHA_LIMITTIME)//倒计时启动
        }


    }

    private fun saveEmailAndCaptchaTime() {
        //用SharedPreferences来保存邮箱号和获取验证码时时间戳
        SharedPreferencesUtils.setString(context, fragmentTag.toString(), EMAIL, email)
        // The epoch-millisecond timestamp saved here is what checkLastCaptchaIsEnd later subtracts
        // from the current time.
        SharedPreferencesUtils.setLong(context, fragmentTag.toString(), CAPTCHA_TIME, Date().time)
    }

    //检查是否还在倒计时
    fun checkLastCaptchaIsEnd(): Boolean {
        // For example, a request saved 25,900 ms ago gives 25 s after integer division, so 60 - 25
        // = 35 seconds remain and the countdown resumes from 35.
        val lastCaptchaTime: Long = SharedPreferencesUtils.getLong(context, fragmentTag.toString(), CAPTCHA_TIME) //上次获取验证码的时间戳
        var remainCountdownTime: Long =
            DEFAULT_CAPTHA_LIMITTIME - (Date().time - lastCaptchaTime) / 1000//剩余秒数
        // A true result means a countdown is still running and has been resumed. A false result
        // means the limit has passed and any old executor has been stopped.
        if (remainCountdownTime > 0) {//如果还在倒计时
            captchaBtn.isEnabled = false
            showCaptchaText()
            captchaCountDown(remainCountdownTime.toInt())

            return true
        } else {
            mScheduledExecutorService?.shutdown()
            mScheduledExecutorService = null
        }

        return false
    }

    //倒计时 clock:总时间
    private fun captchaCountDown(clock: Int) {
        try {
            // The closure below captures this counter and changes it only inside the main-thread
            // block.
            var countDown: Int = clock
            val string: String = resources.getString(R.string.overseas_sent_60s)

            // Any previous countdown is stopped first, so only one countdown runs at a time.
            mScheduledExecutorService?.shutdownNow()
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

            // The wake lock is acquired with a 60-second timeout, so it releases itself after that
            // time.
            var wakeLock: PowerManager.WakeLock? = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock:overseas")
            wakeLock?.acquire(60 * 1000L)

            // The first tick runs at once and then every second. With clock 60 the button shows 60
            // down to 1, and the 61st tick, 60 s after start, restores the button and stops the
            // executor.
            mScheduledExecutorService?.scheduleAtFixedRate({
                ThreadProxy.getInstance().runOnMainThread {
                    if (countDown <= 0) {//如果剩余秒数小于等于0,recover
                        recoverToNormal();
                        mScheduledExecutorService?.shutdownNow()
                        mScheduledExecutorService = null
                        wakeLock = null

                        return@runOnMainThread
                    }

                    // The string resource is used as a format with one integer argument, the
                    // seconds left.
                    val text: String = String.format(string, countDown)
                    updateText(text)
                    countDown--;
                }

            }, 0, 1, TimeUnit.SECONDS)//以一秒为计数间隔
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()

            mScheduledExecutorService?.shutdownNow()
            mScheduledExecutorService = null
        }
    }


    //显示验证码按钮
    private fun showCaptchaText() {
        captchaBtn.visibility = View.VISIBLE
    }

    //更新验证码按钮上的文字
    private fun updateText(text: String) {
        captchaBtn.text = text
    }

    //恢复到初始状态
    private fun recoverToNormal() {
        // The whole layout is re-enabled as well as the button.
        this.isEnabled = true
        captchaBtn.isEnabled = true
        captchaBtn.setText(R.string.overseas_sendcode)
        showCaptchaText()

        listener?.endCaptcha()
    }


    /**
     * 释放资源
     */
    fun onDestroy() {
        mScheduledExecutorService?.shutdownNow()
    }

    /**
     * Validates the typed code with EditTextCheckUtils. On failure it shows the returned message
     * as a toast, if there is one, and returns false.
     */
    fun checkCaptcha(): Boolean {
        val resultBean = EditTextCheckUtils.checkCaptcha(captchaEdit.text)

        if(!resultBean.isSuccess) {
            resultBean.msg?.let {
                ToastUtils.show(it)
            }

            return false
        }
        return true
    }

}
