/*
 * Shows a loading dialog over a given Activity that plays an animated GIF loaded with Glide.
 * onCreate inflates the layout and finds the image view, and show() only proceeds while the
 * activity is alive. It hides the system bars again on each show, then starts the GIF load.
 * Exceptions from show and dismiss are reported through CrashSightUtils and printed instead of
 * propagating.
 */
package com.tortenor.mobile.overseas.commonsdk.widget.toast

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.tortenor.mobile.overseas.commonsdk.R
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils

class SdkLoading(val activity: Activity, theme: Int = R.style.overseas_dialog) :
    Dialog(activity, theme) {
    /**
     * Assigned in onCreate, which Android's Dialog.show runs on the first show, so it is set
     * before the GIF load below reads it.
     */
    private var gitImage: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_sdkloading)
        // 隐藏状态栏和导航栏
        window?.let { UIScreenUtils.hideSystemBars(it) }
        gitImage = findViewById(R.id.overseas_loading_git_img_id)
    }

    override fun show() {
        try {
            // A destroyed or finishing activity has no valid window token, so showing would throw.
            // In that case the call does nothing.
            if (!activity.isDestroyed && !activity.isFinishing) {
                super.show()
                // 每次显示弹窗时重新隐藏状态栏和导航栏
                window?.let { UIScreenUtils.hideSystemBars(it) }
                // Glide.with(activity) ties the GIF request to the activity's lifecycle.
                val requestBuilder: RequestBuilder<GifDrawable> =
                    Glide.with(activity).asGif().load(R.drawable.overseas_loading)
                requestBuilder.into(gitImage!!)
            }
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    override fun cancel() {
        super.cancel()
    }

    override fun dismiss() {
        try {
            // Dismissing only while showing makes repeated calls harmless, as
            // ConsentManager.dialogDismiss relies on.
            if (isShowing) {
                super.dismiss()
            }
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }
}
