/*
 * Shows a maintenance notice screen. On create it fetches the maintenance info, fills a title,
 * subtitle and list of lines, and then shows either a countdown or a no-time tip. After the first
 * applied response, a background poller requests the info again once a minute, and the UI is
 * rebuilt only when the response's end timestamp changes. The countdown runs on its own
 * single-thread scheduler, posts each tick to the main thread, holds a partial wake lock for its
 * length and closes the screen when it reaches zero. Social buttons try an app link and fall back
 * to a web address, and onDestroy stops both schedulers and releases the lock.
 */
package com.tortenor.mobile.overseas.frame.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.frame.R
import com.tortenor.mobile.overseas.frame.adapter.StopServiceContentAdapter
import com.tortenor.mobile.overseas.frame.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.frame.http.request.ApiRequestBean
import com.tortenor.mobile.overseas.frame.http.response.StopServiceResultBean
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class StopServiceActivity : Activity() {
    /**
     * Partial wake lock held while the countdown runs. startCountDown creates it lazily, and
     * showNoTimeTvView or onDestroy releases it.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var powerManager: PowerManager? = null
    /**
     * Seconds per hour and per minute, used to split the countdown seconds into hour, minute and
     * second fields.
     */
    private val HOUR_NUMS: Int = 60 * 60
    private var MINUTE_NUMS: Int = 60

    private lateinit var contentView: ConstraintLayout
    private lateinit var mainContentView: ConstraintLayout

    private lateinit var titleTv: TextView
    private lateinit var subTitleTv: TextView

    private lateinit var discordImgBtn: ImageView
    private lateinit var twBtn: ImageView
    private lateinit var fbBtn: ImageView

    private lateinit var contentRv: RecyclerView

    private lateinit var hoursTv: TextView
    private lateinit var minutesTv: TextView
    private lateinit var secondsTv: TextView
    private lateinit var timeGroupView: Group
    private lateinit var noTimeTip: TextView

    private var sdkLoading: SdkLoading? = null
    /**
     * Two separate schedulers: one ticks the countdown each second, the other requests the info
     * each minute. Each is null when not running.
     */
    private var countDownScheduledExecutorService: ScheduledExecutorService? = null
    private var pollScheduledExecutorService: ScheduledExecutorService? = null

    /**
     * The last response applied to the UI. Its endTimeStamp is compared with each new response so
     * unchanged data does not rebuild the screen.
     */
    private var stopServiceResult: StopServiceResultBean? = null

    private var contentAdapter: StopServiceContentAdapter? = null

    private val EN_DISCORD_LINK = "discord://discord.gg/examplegame"
    private val EN_DISCORD_URL = "https://discord.gg/examplegame"
    private val JP_DISCORD_LINK = "discord://discord.gg/examplegamejp"
    private val JP_DISCORD_URL = "https://discord.gg/examplegamejp"

    private val EN_TW_LINK = "twitter://twitter.com/ExampleGame_GL"
    private val EN_TW_URL = "https://twitter.com/ExampleGame_GL"
    private val JP_TW_LINK = "twitter://twitter.com/ExampleGame_JP"
    private val JP_TW_URL = "https://twitter.com/ExampleGame_JP"

    private val EN_FB_LINK = "fb://profile/100000000000000/"
    private val EN_FB_URL = "https://facebook.com/examplegameglobal/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageUtils.setLanguage(this)
        setContentView(R.layout.frame_activity_stopservice)
        actionBar?.hide()
        // Landscape is requested only from API 28 on; older versions keep whatever orientation
        // applies otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        // Views must be bound before the first request, because the response callback writes to
        // the lateinit views.
        initView()
        initData()
        initEvent()
        // The first request shows the loading dialog; polled requests pass false.
        requestStopServiceInfo(true)
    }

    override fun onResume() {
        super.onResume()
        LanguageUtils.setLanguage(this)
    }

    private fun initView() {
        contentView = findViewById(R.id.frame_stopservice_cl_id)
        mainContentView = findViewById(R.id.frame_stopservice_main_content_cl_id)
        titleTv = findViewById(R.id.frame_stopservice_title_tv_id)
        subTitleTv = findViewById(R.id.frame_stopservice_updatecontent_tv_id)
        discordImgBtn = findViewById(R.id.frame_stopservice_discord_img_id)
        twBtn = findViewById(R.id.frame_stopservice_tw_img_id)
        fbBtn = findViewById(R.id.frame_stopservice_fb_img_id)
        contentRv = findViewById(R.id.frame_stopservice_content_rv_id)
        hoursTv = findViewById(R.id.frame_stopservice_time_hour_tv_id)
        minutesTv = findViewById(R.id.frame_stopservice_time_minute_tv_id)
        secondsTv = findViewById(R.id.frame_stopservice_time_second_tv_id)
        timeGroupView = findViewById(R.id.frame_stopservice_time_group_id)
        // Whether to show the countdown or the no-time tip is decided only once a response
        // arrives, so the time group starts hidden.
        timeGroupView.visibility = View.GONE
        noTimeTip = findViewById(R.id.frame_stopservice_notime_tip_tv_id)

        // jp不显示FB按钮
        if (BaseSdkLocalConfig.get().sdkArea == "jp") {
            fbBtn.visibility = View.GONE
        }

        // The lines list scrolls vertically, with a visible scrollbar and overscroll effect.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        contentRv.layoutManager = layoutManager
        contentRv.isVerticalScrollBarEnabled = true
        contentRv.overScrollMode = View.OVER_SCROLL_ALWAYS
        // 首次开启维护公告，先设置不可见，获取数据后再设置可见
        mainContentView.alpha = 0.0f
    }

    private fun initData() {
        // Only the power manager is fetched here. startCountDown needs it to create the wake lock,
        // and a null manager leaves the lock null.
        powerManager  =getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    private fun initEvent() {
        // Tapping the root area outside the main panel closes the screen.
        SingleClickUtils.onClick(contentView) {
            finish()
        }

        // 阻止事件穿透
        SingleClickUtils.onClick(mainContentView) {}

        // Any area other than en, not only jp, gets the jp links.
        SingleClickUtils.onClick(discordImgBtn) {
            if (BaseSdkLocalConfig.get().sdkArea == "en") {
                openDeepLink(EN_DISCORD_LINK, EN_DISCORD_URL)
            } else {
                openDeepLink(JP_DISCORD_LINK, JP_DISCORD_URL)
            }
        }

        SingleClickUtils.onClick(twBtn) {
            if (BaseSdkLocalConfig.get().sdkArea == "en") {
                openDeepLink(EN_TW_LINK, EN_TW_URL)
            } else {
                openDeepLink(JP_TW_LINK, JP_TW_URL)
            }
        }

        // Only the en area opens links here. For jp the button is hidden, and for other areas the
        // click does nothing.
        SingleClickUtils.onClick(fbBtn) {
            if (BaseSdkLocalConfig.get().sdkArea == "en") {
                openDeepLink(EN_FB_LINK, EN_FB_URL)
            }
        }
    }

    /**
     * Shows the time fields and hides the tip. Called only after startCountDown has found a usable
     * duration.
     */
    private fun showCountDownView() {
        noTimeTip.visibility = View.GONE
        timeGroupView.visibility = View.VISIBLE
    }

    /**
     * Shows the tip instead of the timer and stops any running countdown. The wake lock is
     * released only when a countdown scheduler existed. If this fails, both fields are still
     * cleared, so a later startCountDown starts fresh.
     */
    private fun showNoTimeTvView() {
        noTimeTip.visibility = View.VISIBLE
        timeGroupView.visibility = View.GONE
        try {
            if (countDownScheduledExecutorService != null) {
                countDownScheduledExecutorService!!.shutdownNow()
                countDownScheduledExecutorService = null

                if (wakeLock != null && wakeLock!!.isHeld) {
                    wakeLock!!.release()
                    wakeLock = null
                }
            }
        } catch (e: java.lang.Exception) {
            countDownScheduledExecutorService = null
            wakeLock = null
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    /**
     * isShowLoading controls only the loading dialog, which is created once and reused.
     */
    private fun requestStopServiceInfo(isShowLoading: Boolean) {
        if (isShowLoading) {
            if (sdkLoading == null) {
                sdkLoading = SdkLoading(this)
            }

            sdkLoading?.show()
        }
        ApiRequestManager.get()
            .requestStopServiceInfo(
                ApiRequestBean(),
                object : ApiResultToastCallback<StopServiceResultBean>(StopServiceResultBean::class.java) {
                    override fun onSuccess(apiResult: ApiResult<StopServiceResultBean>) {
                        try {
                            // A missing body, or one not in maintenance, reveals the panel and
                            // closes the spinner at once. Processing still goes on to the
                            // timestamp check.
                            if (apiResult.data == null || !apiResult.data!!.inMaintenance) {
                                // 首次开启维护公告，先设置不可见，获取数据后再设置可见
                                sdkLoading?.dismiss()
                                mainContentView.alpha = 1.0f
                            }
                            // 数据没变化时，不再重新设置UI
                            if (stopServiceResult?.endTimeStamp == apiResult.data?.endTimeStamp) {
                                // For example, a poll returning the same endTimeStamp as the
                                // applied one only closes the spinner, so the running countdown
                                // and list keep going untouched.
                                sdkLoading?.dismiss()
                                return
                            }
                            // Polled requests start on the poll scheduler thread, so all view work
                            // is posted to the main thread. It is skipped if the activity is
                            // already destroyed.
                            ThreadProxy.getInstance().runOnMainThread {
                                if (isDestroyed) return@runOnMainThread
                                mainContentView.alpha = 1.0f
                                stopServiceResult = apiResult.data
                                // A new adapter is built from the new lines each time, using an
                                // empty list when lines is null.
                                contentAdapter =
                                    StopServiceContentAdapter(stopServiceResult?.lines ?: emptyList())
                                titleTv.text = stopServiceResult?.title
                                subTitleTv.text = stopServiceResult?.subtitle
                                contentRv.adapter = contentAdapter
                                // A null or zero end timestamp means there is no end time to show.
                                // Otherwise the countdown starts from countDownSeconds, which can
                                // still fall back to the tip.
                                if (stopServiceResult?.endTimeStamp != null) {
                                        if (stopServiceResult!=null&&stopServiceResult!!.endTimeStamp==0L){
                                            showNoTimeTvView()
                                        }else{
                                            startCountDown()
                                        }

                                } else {
                                    showNoTimeTvView()
                                }
                                // Started here rather than in onCreate, so polling begins only
                                // after a response has been applied. Later calls keep the one
                                // running poller.
                                startPollRequestStopServiceInfo()
                                sdkLoading?.dismiss()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashSightUtils.get()
                                .postSdkUIJavaException(e.message, e.stackTraceToString())
                        }
                    }

                    // Errors only close the spinner. The UI already shown stays, and an existing
                    // poller keeps requesting.
                    override fun onError(apiResult: ApiResult<Any>) {
                        sdkLoading?.dismiss()
                    }
                })
    }

    /**
     * Splits countDownSeconds into hours, minutes and seconds, then counts these down once a
     * second. For example, 3725 gives 1 h, 2 min, 5 s.
     */
    private fun startCountDown() {
        try {
            val countDownSeconds  =stopServiceResult?.countDownSeconds ?: 0L
            // A zero, negative or missing duration shows the tip instead of a timer.
            if (countDownSeconds <= 0) {
                showNoTimeTvView()
                return
            }
            var hours = countDownSeconds  /HOUR_NUMS
            // Hours are shown in two digits, so 100 hours or more (360000 seconds and up) falls
            // back to the tip.
            if (hours > 99) {
                showNoTimeTvView()
                return
            }
            showCountDownView()
            var minutes = (countDownSeconds - hours * HOUR_NUMS) / MINUTE_NUMS
            var seconds = countDownSeconds  - hours * HOUR_NUMS - minutes * MINUTE_NUMS

            // Any earlier ticker is stopped and replaced, so only one countdown runs when a
            // changed response restarts it.
            if (countDownScheduledExecutorService == null) {
                countDownScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
            } else {
                countDownScheduledExecutorService!!.shutdownNow()
                countDownScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
                if (wakeLock != null && wakeLock!!.isHeld) {
                    wakeLock!!.release()
                    wakeLock = powerManager?.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock:overseas_" + countDownSeconds
                    )
                }
            }

            if (wakeLock == null) {
                wakeLock = powerManager?.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock:overseas_" + countDownSeconds
                )
            }
            // The timeout matches the countdown, so the lock lapses by itself even if nothing
            // releases it. For example, 3725 s gives 3725000 ms.
            wakeLock?.acquire(countDownSeconds * 1000L)


            if (countDownScheduledExecutorService != null) {
                // The first tick fires with no delay and already counts down, so 1:02:05 first
                // appears as 01:02:04.
                countDownScheduledExecutorService!!.scheduleAtFixedRate(
                    {
                        ThreadProxy.getInstance().runOnMainThread {
                            // Once all three fields reach zero, the next tick stops the ticker,
                            // clears the wake lock reference and closes the screen.
                            if (hours <= 0 && minutes <= 0 && seconds <= 0) {
                                countDownScheduledExecutorService?.shutdownNow()
                                countDownScheduledExecutorService = null
                                wakeLock = null
                                finish()
                                return@runOnMainThread
                            }
                            // Borrows from the larger units: 1:00:00 becomes 0:59:59, and 0:05:00
                            // becomes 0:04:59.
                            if (seconds == 0L) {
                                if (minutes == 0L) {
                                    hours -= 1
                                    minutes = 59
                                    seconds = 59
                                } else {
                                    minutes -= 1
                                    seconds = 59
                                }
                            } else {
                                seconds -= 1
                            }
                            // Values below 10 get a leading zero, so 5 shows as 05. Hours fit two
                            // digits because of the 99-hour check above.
                            hoursTv.text = (if (hours < 10) "0" else "") + hours
                            minutesTv.text = (if (minutes < 10) "0" else "") + minutes
                            secondsTv.text = (if (seconds < 10) "0" else "") + seconds
                        }
                    }, 0, 1, TimeUnit.SECONDS
                )
            }
        } catch (e: java.lang.Exception) {
            // On failure the error goes to the crash report and no ticker is left running. Any
            // view state set before the failure stays as it was.
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            countDownScheduledExecutorService?.shutdownNow()
            countDownScheduledExecutorService = null
        }
    }

    private fun startPollRequestStopServiceInfo() {
        try {
            // A new poller is created only when none exists or the last one was shut down, so
            // repeated successful responses don't stack pollers.
            if (pollScheduledExecutorService == null || pollScheduledExecutorService!!.isShutdown) {
                pollScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
                if (pollScheduledExecutorService != null) {
                    // Runs at once and then every minute on the scheduler thread, requesting
                    // without the loading dialog.
                    pollScheduledExecutorService!!.scheduleAtFixedRate(
                        {
                            requestStopServiceInfo(false)
                        }, 0, 1, TimeUnit.MINUTES
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            // On failure the poller is discarded, so the next successful response can create a new
            // one.
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            pollScheduledExecutorService?.shutdownNow()
            pollScheduledExecutorService = null
        }
    }

    /**
     * Tries the app link first. If starting it throws, for example because no installed app
     * handles the scheme, it opens the web address instead. A second failure is only logged.
     */
    private fun openDeepLink(deepLink: String, url: String) {
        try {
            TortenorLogger.e("深链 $deepLink" + "\n 链接 $url")
            val uri = Uri.parse(deepLink)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK starts the target in its own task rather than on top of this one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (deepLinkException: Exception) {
            deepLinkException.printStackTrace()
            TortenorLogger.e("打开深链失败 $deepLink")
            try {
                val urlIntent = Intent(Intent.ACTION_VIEW)
                urlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val uri = Uri.parse(url)
                urlIntent.data = uri
                startActivity(urlIntent)
            } catch (urlException: Exception) {
                urlException.printStackTrace()
                TortenorLogger.e("打开链接失败 $url ")
            }
        }
    }

    /**
     * Closes the spinner, stops both schedulers and releases the lock, so no new tick or poll is
     * started after destruction. shutdown does not interrupt a task that is already running.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (sdkLoading != null && sdkLoading!!.isShowing) {
                sdkLoading!!.dismiss()
            }
            if (countDownScheduledExecutorService != null) {
                countDownScheduledExecutorService!!.shutdown()
                countDownScheduledExecutorService = null
            }
            if (wakeLock != null && wakeLock!!.isHeld) {
                wakeLock!!.release()
            }
            // The field is cleared even when the lock was not held, for example after its timeout
            // lapsed.
            wakeLock = null

            if (pollScheduledExecutorService != null) {
                pollScheduledExecutorService!!.shutdown()
                pollScheduledExecutorService = null
            }
        } catch (e: java.lang.Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }
}
