/*
 * Shares a local image to Facebook through the SDK's ShareDialog and reports the outcome to a
 * BpShareListener. init() must run once before share(), because it sets the platform and builds
 * the CallbackManager and the result callback that shareImage registers on every dialog. share()
 * stores the listener in a field that this callback also reads, so results go to the most recent
 * caller's listener. The host activity must pass its results to onActivityResult, which is how the
 * SDK delivers success, cancel or error back to the callback.
 */
package com.tortenor.mobile.overseas.share.platform.facebook

import android.content.Intent
import android.graphics.BitmapFactory
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.PackageUtils
import com.tortenor.mobile.overseas.share.BpShareContentType
import com.tortenor.mobile.overseas.share.BpSharePlatform
import com.tortenor.mobile.overseas.share.R
import com.tortenor.mobile.overseas.share.listener.BpShareListener
import com.tortenor.mobile.overseas.share.media.BpShareMedia
import com.tortenor.mobile.overseas.share.utils.ImageUtils

/**
 * Facebook分享。
 */
class FacebookShare private constructor() {

    companion object{
        @Volatile
        private var instance: FacebookShare? = null
        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second null check inside the lock stops two threads from each creating an instance.
         */
        fun get(): FacebookShare {
            return instance ?: kotlin.synchronized(this) {
                instance ?: FacebookShare().also {
                    instance = it
                }
            }
        }
    }

    private var fbCallbackManager: CallbackManager? = null
    private var fbCallbackCallback: FacebookCallback<Sharer.Result>? = null
    private var listener: BpShareListener? = null
    private lateinit var platform: BpSharePlatform

    private val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"

    fun init() {
        this.platform = BpSharePlatform.FACEBOOK
        fbCallbackManager = CallbackManager.Factory.create()
        // This callback is registered on each ShareDialog, and it only fires once onActivityResult
        // has forwarded the dialog's activity result to fbCallbackManager.
        fbCallbackCallback = object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                this@FacebookShare.listener?.onComplete(platform)
            }

            override fun onCancel() {
                this@FacebookShare.listener?.onCancel(platform)
            }

            override fun onError(error: FacebookException) {
                error.printStackTrace()
                // SDK errors carry code -1 and the exception message, unlike the numbered codes
                // that shareImage raises itself.
                this@FacebookShare.listener?.onError(platform, -1, error.message)
            }

        }
    }

    fun share(media: BpShareMedia, listener: BpShareListener?) {
        this.listener = listener
        when (media.shareContentType) {
            BpShareContentType.TEXT.value -> {
            }
            BpShareContentType.WEB.value -> {

            }
            BpShareContentType.IMAGE.value -> shareImage(media)
        }
    }

    private fun shareImage(imageMedia: BpShareMedia) {
        try {
            // checkImageMedia receives the listener, and a false result ends the share here with
            // no further callback from this method.
            if (!ImageUtils.checkImageMedia(
                    imageMedia,
                    platform,
                    this.listener
                )
            ) {
                return
            }
            if (!PackageUtils.isAppInstalled(
                    ContextUtils.get().context!!,
                    FACEBOOK_PACKAGE_NAME
                )
            ) {
                this.listener?.onError(
                    platform,
                    10004,
                    ContextUtils.get().activity?.getString(R.string.overseas_share_app_not_install)
                )
                return
            }
            // decodeFile yields null when the path cannot be decoded. That case is handled
            // together with an SDK that cannot show photo content, and both are reported as 10008.
            val bitmap = BitmapFactory.decodeFile(imageMedia.imagePath)
            val sharePhoto = SharePhoto.Builder().setBitmap(bitmap).build()
            if ((bitmap == null) || !ShareDialog.canShow(SharePhotoContent::class.java)) {
                this.listener?.onError(
                    platform,
                    10008,
                    ContextUtils.get().activity?.getString(R.string.overseas_share_error)
                )
                return
            }
            val sharePhotoContent = SharePhotoContent.Builder().addPhoto(sharePhoto).build()
            // With no current activity, no dialog is shown and the listener gets no callback.
            ContextUtils.get().activity?.let {
                val shareDialog = ShareDialog(it)
                shareDialog.registerCallback(fbCallbackManager!!, fbCallbackCallback!!)
                shareDialog.show(sharePhotoContent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.listener?.onError(
                platform,
                10009,
                ContextUtils.get().activity?.getString(R.string.overseas_share_error)
            )
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fbCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }


}
