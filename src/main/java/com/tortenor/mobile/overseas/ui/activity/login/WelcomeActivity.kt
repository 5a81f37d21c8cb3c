/*
 * Shows a short welcome banner with the current account's name and icon, then ends the login flow.
 * The banner animates in, and its end starts a delayed task on the main thread. That task plays
 * the exit animation, and only when the exit ends is a success result sent to UiManagerImpl and
 * ActivityUtils.finishAll called. The back view is disabled and the progress bar hidden
 * throughout.
 */
package com.tortenor.mobile.overseas.ui.activity.login

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.utils.ActivityUtils

class WelcomeActivity : BaseActivity() {
    private lateinit var welcomeText: TextView
    private lateinit var welcomeIcon: ImageView
    private lateinit var welcomeLayout: ConstraintLayout
    private lateinit var backView: ConstraintLayout
    private lateinit var pb: ProgressBar

    /**
     * The text and icon are filled in before the entry animation starts, so the banner appears
     * already populated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_welcome)
        welcomeIcon = findViewById(R.id.overseas_welcome_account_icon)
        welcomeText = findViewById(R.id.overseas_welcome_account_tv)
        welcomeLayout = findViewById(R.id.overseas_welcome_fragment_welcome_cl_id)
        backView = findViewById(R.id.overseas_welcome_fragment_backview_id)
        backView.isClickable = false
        backView.isEnabled = false
        pb = findViewById(R.id.overseas_welcome_fragment_pb_id)
        pb.visibility = View.GONE
        setWelcomeText()
        startLayoutAnimIn()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The account type uses !!, which throws when there is no current user or no type. The catch
     * then leaves the default icon, and the name may already be set since it is assigned first.
     */
    private fun setWelcomeText() {
        try {
            welcomeText.text = AccountInfoManager.get().currentUserInfo?.account
            AccountInfoManager.get().getAccountIcon(AccountInfoManager.get().currentUserInfo?.accountType!!)?.let { welcomeIcon.setImageDrawable(getDrawable(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    private fun startLayoutAnimIn() {
        // The entry animation's end is the only trigger for the rest of the sequence; without it
        // the page would never close.
        val animIn = AnimationUtils.loadAnimation(this, R.anim.overseas_loginsuccesstip_layout_in)
        animIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                delayToAnimOut()
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        welcomeLayout.startAnimation(animIn)
    }

    private fun delayToAnimOut() {
        // The delay comes from the overseas_welcome_anim_time integer resource, converted to Long
        // for runOnMainThread.
        ThreadProxy.getInstance().runOnMainThread({
            startLayoutAnimOut()
        }, resources.getInteger(R.integer.overseas_welcome_anim_time).toLong())
    }

    private fun startLayoutAnimOut() {
        val animOut = AnimationUtils.loadAnimation(this, R.anim.overseas_loginsuccesstip_layout_out)
        animOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                // The progress bar is hidden again and the back view made transparent as the exit
                // starts.
                pb.visibility = View.GONE
                backView.setBackgroundColor(resources.getColor(R.color.overseas_transparent))
            }

            override fun onAnimationEnd(p0: Animation?) {
                finishWelcomePage()
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        welcomeLayout.startAnimation(animOut)
    }

    /**
     * The success result from initSuccessResult is reported before finishAll closes the
     * activities.
     */
    private fun finishWelcomePage() {
        welcomeLayout.visibility = View.GONE
        UiManagerImpl.get().notifyLoginResult(ApiResult<Any>().initSuccessResult())
        ActivityUtils.get().finishAll()
    }
}
