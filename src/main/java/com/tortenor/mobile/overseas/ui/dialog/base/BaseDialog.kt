/*
 * Base for dialogs bound to an Activity: onCreate calls LanguageUtils.setLanguage with that
 * activity and puts the window into full-screen mode, and subclasses get one shared loading
 * indicator that showLoadDialog creates on demand and cancelLoadDialog dismisses, both through
 * ThreadProxy's main-thread runner.
 */
package com.tortenor.mobile.overseas.ui.dialog.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.R

abstract class BaseDialog(
    val activity: Activity,
    style: Int = R.style.overseas_dialog
) : Dialog(activity, style) {
    var loadDialog: SdkLoading? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageUtils.setLanguage(activity)
        window?.let { UIScreenUtils.setFullScreen(it) }
    }
    
    @Synchronized
    fun showLoadDialog() {
        ThreadProxy.getInstance().runOnMainThread {
            if (loadDialog == null) {
                loadDialog = SdkLoading(activity)
            }
            loadDialog?.show()
        }
    }

    fun cancelLoadDialog() {
        ThreadProxy.getInstance().runOnMainThread {
            loadDialog?.cancel()
            // Dropping the reference means the next showLoadDialog builds a new SdkLoading instead
            // of reusing the cancelled one.
            loadDialog = null
        }
    }
}
