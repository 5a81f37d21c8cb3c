/*
 * Provides a base FragmentActivity that fixes font scale to 1, applies the SDK language and
 * full-screen mode, and asks for sensor landscape on API 28 and above. It registers itself with
 * ActivityUtils in onCreate and unregisters in onDestroy. Subclasses set fragmentLayoutViewId,
 * then push BaseFragment instances into that container with showFragment, each tagged and
 * back-stacked under its FragmentId tag. onBackPressed pops that stack or finishes the activity.
 * One loading dialog is created lazily and shown or cancelled on the main thread, and uiListener
 * passes those two calls through.
 */
package com.tortenor.mobile.overseas.ui.activity.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.activity.login.WelcomeActivity
import com.tortenor.mobile.overseas.ui.fragment.base.BaseFragment
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.utils.ActivityUtils

open class BaseActivity : FragmentActivity() {

    /**
     * Assigned in onCreate by setUiListener, so it stays null until onCreate has run.
     */
    var uiListener: UiListener? = null

    /**
     * Container view id used as the add target in both show methods and as the lookup id in
     * onBackPressed. When null, the show methods add no fragment but still back-stack and commit.
     */
    var fragmentLayoutViewId: Int? = 0

    /**
     * Read once from BaseSdkLocalConfig when the instance is constructed and never re-read.
     */
    val sdkArea = BaseSdkLocalConfig.get().sdkArea

    override fun attachBaseContext(newBase: Context) {
        // Replacing the base context here, before any resources are loaded, makes resource lookups
        // in this activity use the fixed font scale.
        super.attachBaseContext(getConfigurationContext(newBase))
    }

    /**
     * 固定字体缩放比例为 1
     */
    private fun getConfigurationContext(context: Context): Context {
        val configuration = context.resources.configuration
        configuration.fontScale = 1f
        return context.createConfigurationContext(configuration)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied after super.onCreate and again in onResume, so returning to the activity applies
        // the language again.
        LanguageUtils.setLanguage(this)
        // Below API 28 the requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        // Registered here and removed in onDestroy, so ActivityUtils holds this instance only
        // while it is alive.
        ActivityUtils.get().addActivity(this)
        setUiListener()
        UIScreenUtils.setFullScreen(this)
    }

    /**
     * 设置界面监听器
     */
    private fun setUiListener() {
        uiListener = object : UiListener {

            override fun showLoadDialog() {
                this@BaseActivity.showLoadDialog()
            }

            override fun cancelLoadDialog() {
                this@BaseActivity.cancelLoadDialog()
            }

            override fun gotoFragment(fragmentId: FragmentId) {

            }

            override fun changeUserInfo() {

            }

        }
    }


    override fun onResume() {
        super.onResume()
        UIScreenUtils.setFullScreen(window)
        LanguageUtils.setLanguage(this)
    }



    /**
     * 按返回键时不可退出的界面标签
     */
    private val fragmentCannotBack = object : ArrayList<String>() {
    }


    fun showFragment(fragment: BaseFragment, isAddToBackStack: Boolean = true) {
        // FragmentManager rejects adding a fragment that is already added, so the duplicate is
        // reported and the call returns without a transaction.
        if (fragment.isAdded) {
            CrashSightUtils.get().postSdkUIJavaException("$fragment 已经被添加过了", "")
            return
        }
        var transaction = supportFragmentManager.beginTransaction()
        try {
            if (fragmentLayoutViewId != null) {
                // The same FragmentId tag names the fragment and its back-stack entry, and
                // onBackPressed checks it against fragmentCannotBack.
                transaction.add(fragmentLayoutViewId!!, fragment, fragment.getFragmentId().tag)
            }
            if (isAddToBackStack) {
                transaction.addToBackStack(fragment.getFragmentId().tag)
            }
            // commit throws if the state has already been saved, so commitAllowingStateLoss is
            // used in that case. The activity finishes if the fallback also fails.
            if (supportFragmentManager.isStateSaved) transaction.commitAllowingStateLoss() else transaction.commit()
        } catch (e: Exception) {
            // The first failure is reported to CrashSight before the fallback commit is tried.
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            try {
                transaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                finish()
            }
        }
    }

    /**
     * Uses the same add, back-stack and commit steps as showFragment, but without its check for a
     * fragment that is already added.
     */
    fun showFragmentAndHideLastFragment(
        fragment: BaseFragment,
        lastFragment: BaseFragment,
        isAddToBackStack: Boolean = true
    ) {
        var transaction = supportFragmentManager.beginTransaction()
        try {
            if (fragmentLayoutViewId != null) {
                transaction.add(fragmentLayoutViewId!!, fragment, fragment.getFragmentId().tag)
            }
            if (isAddToBackStack) {
                transaction.addToBackStack(fragment.getFragmentId().tag)
            }
            if (supportFragmentManager.isStateSaved) transaction.commitAllowingStateLoss() else transaction.commit()
            transaction.hide(lastFragment)
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            try {
                transaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                finish()
            }
        }
    }

    fun showLoginSuccessTip() {
        // Posted to the main thread so any thread can trigger the switch to WelcomeActivity. This
        // activity finishes only if startActivity did not throw.
        ThreadProxy.getInstance().runOnMainThread {
            try {
                startActivity(Intent(this, WelcomeActivity::class.java))
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            }
        }
    }

    /**
     * Shared by showLoadDialog, cancelLoadDialog and onDestroy. Because cancel resets it to null,
     * the next show builds a fresh SdkLoading.
     */
    var loadDialog: SdkLoading? = null

    /**
     * 显示加载进度条
     */
    @Synchronized
    fun showLoadDialog() {
        // @Synchronized covers only the posting of this block. The null check and creation run
        // later on the main thread.
        ThreadProxy.getInstance().runOnMainThread {
            try {
                if (loadDialog == null) {
                    loadDialog = SdkLoading(this)
                }
                loadDialog?.show()
            } catch (e: Exception) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
    }

    /**
     * 关闭加载进度条
     */
    fun cancelLoadDialog() {
        ThreadProxy.getInstance().runOnMainThread {
            loadDialog?.cancel()
            loadDialog = null
        }
    }

    override fun onBackPressed() {
        // Finds the fragment currently in the container. A null container id skips the lookup.
        val fragment = fragmentLayoutViewId?.let { supportFragmentManager.findFragmentById(it) }
        if (fragment != null) {
            // A fragment whose tag is listed in fragmentCannotBack ignores the back press.
            if (fragmentCannotBack.contains(fragment.tag)) {
                return
            }
        }
        // Example: after two showFragment calls the count is 2. The first back press pops to 1,
        // and the second finishes the activity.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroy() {
        // Removed from ActivityUtils first, then any showing loading dialog is cancelled before
        // the activity is torn down.
        ActivityUtils.get().removeActivity(this)
        loadDialog?.cancel()
        loadDialog = null
        super.onDestroy()
    }

    protected fun finishAll() {
        // Delegates to ActivityUtils, which holds the activities registered in onCreate.
        ActivityUtils.get().finishAll()
    }
}
