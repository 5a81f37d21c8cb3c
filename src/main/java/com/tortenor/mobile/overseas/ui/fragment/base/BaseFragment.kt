/*
 * Base for the SDK's screens, letting each subclass replace itself with another screen inside a
 * container view. A subclass sets fragmentLayoutId, then calls showFragment to push a sibling
 * through the activity's fragment manager, or showChildFragment to push a child through a parent
 * fragment's child manager. Both methods tag the new screen and its back-stack entry with the
 * getFragmentId tag, and fall back from commit to commitAllowingStateLoss before reporting the
 * error and finishing the activity. onResume reapplies full screen and language each time the
 * screen returns.
 */
package com.tortenor.mobile.overseas.ui.fragment.base

import android.content.Intent
import androidx.fragment.app.Fragment
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.ui.activity.login.WelcomeActivity
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.static_.FragmentId

abstract class BaseFragment(val uiListener: UiListener?) : Fragment() {

    /**
     * Android re-creates fragments through the no-argument constructor when it restores them, and
     * such an instance has no listener, so the current activity is finished instead of running
     * without one.
     */
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该${ContextUtils.get().activity}")
        ContextUtils.get().activity?.finish()
    }

    /**
     * Container view id that both show methods add into; a null value skips the add, but the
     * back-stack entry is still recorded.
     */
    var fragmentLayoutId: Int? = 0
    val sdkArea = BaseSdkLocalConfig.get().sdkArea

    override fun onResume() {
        super.onResume()
        this.activity?.window?.let { window ->
            UIScreenUtils.setFullScreen(window)
        }
        ContextUtils.get().context?.let { context ->
            LanguageUtils.setLanguage(context)
        }
    }

    fun showFragment(fragment: BaseFragment) {
        if (fragment.isAdded) {
            CrashSightUtils.get().postSdkUIJavaException("$fragment 已经被添加过了", "")
            return
        }

        // Null when the fragment is detached from its activity, which turns every following step
        // into a no-op.
        var fragmentTransaction = this.activity?.supportFragmentManager?.beginTransaction()

        try {
            fragmentTransaction?.hide(this)
            fragmentLayoutId?.let {
                fragmentTransaction?.add(it, fragment, fragment.getFragmentId().tag)
            }
            fragmentTransaction?.addToBackStack(fragment.getFragmentId().tag)
            // commit throws once the manager has saved state, so the lossy variant is used then; a
            // transaction committed that way is not restored after recreation.
            if (this.activity?.supportFragmentManager?.isStateSaved == true) fragmentTransaction?.commitAllowingStateLoss() else fragmentTransaction?.commit()
        } catch (e: Exception) {
            // Second attempt with the lossy commit; if that also throws, the exception is reported
            // and the host activity is closed.
            fragmentTransaction?.let {
                try {
                    fragmentTransaction?.commitAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashSightUtils.get().postSdkUIJavaException(
                        e.message,
                        e.stackTraceToString()
                    )
                    ContextUtils.get().activity?.finish()
                }

            }
        }
    }

    /**
     * Same flow as showFragment, but on parentFragment's child manager; pass isHide false when the
     * caller must stay visible, and a null parent does nothing.
     */
    fun showChildFragment(fragment: BaseFragment, parentFragment: BaseFragment?, isHide: Boolean = true) {
        if (fragment.isAdded) {
            CrashSightUtils.get().postSdkUIJavaException("$fragment 已经被添加过了", "")
            return
        }

        var fragmentTransaction = parentFragment?.childFragmentManager?.beginTransaction()

        try {
            if(isHide){
                fragmentTransaction?.hide(this)
            }
            fragmentLayoutId?.let {
                fragmentTransaction?.add(it, fragment, fragment.getFragmentId().tag)
            }
            fragmentTransaction?.addToBackStack(fragment.getFragmentId().tag)
            if (parentFragment?.childFragmentManager?.isStateSaved == true) fragmentTransaction?.commitAllowingStateLoss() else fragmentTransaction?.commit()
        } catch (e: Exception) {
            fragmentTransaction?.let {
                try {
                    fragmentTransaction?.commitAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashSightUtils.get().postSdkUIJavaException(
                        e.message,
                        e.stackTraceToString()
                    )
                    ContextUtils.get().activity?.finish()
                }

            }
        }
    }

    fun showLoginSuccessTip() {
        // Posted to the main thread because it starts an activity; failures are reported, not
        // rethrown.
        ThreadProxy.getInstance().runOnMainThread {
            try {
                val intent = Intent(this.activity, WelcomeActivity::class.java)
                this.startActivity(intent)
                this.activity?.finish()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            }
        }
    }

    abstract fun getFragmentId(): FragmentId
}
