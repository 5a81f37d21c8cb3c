/*
 * Shares a local image to the installed Twitter app by sending an ACTION_SEND intent with a
 * FileProvider content URI, and reports the result to a BpShareListener. init() sets up the
 * Twitter SDK from two manifest values and sets the platform, so it must run before share().
 * Nothing comes back from the Twitter app, so shareImage reports completion itself right after
 * launching the intent. Any exception along the way, including one from the FileProvider lookup,
 * is reported as error 10009.
 */
package com.tortenor.mobile.overseas.share.platform.twitter

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.PackageUtils
import com.tortenor.mobile.overseas.share.BpShareContentType
import com.tortenor.mobile.overseas.share.BpSharePlatform
import com.tortenor.mobile.overseas.share.R
import com.tortenor.mobile.overseas.share.listener.BpShareListener
import com.tortenor.mobile.overseas.share.media.BpShareMedia
import com.tortenor.mobile.overseas.share.utils.ImageUtils
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import java.io.File

/**
 * Twitter分享。
 */
class TwitterShare private constructor() {

    companion object {
        @Volatile
        private var instance: TwitterShare? = null
        /**
         * Double-checked locking: the volatile field plus a second null check under the lock keeps
         * a single instance.
         */
        fun get(): TwitterShare {
            return instance ?: synchronized(this) {
                instance ?: TwitterShare().also {
                    instance = it
                }
            }
        }
    }

    private val MIME_TYPE_JPEG: String = "image/jpeg"
    private val TWITTER_PACKAGE_NAME = "com.twitter.android"
    private val FILEPROVIDER_SUFFIX = ".fileprovider"

    private var listener: BpShareListener? = null
    private lateinit var platform: BpSharePlatform

    fun init() {
        this.platform = BpSharePlatform.TWITTER
        // Without a context, nothing is initialized apart from the platform.
        ContextUtils.get().context?.let { context ->
            val twitterKey =
                ManifestUtils.getStringByDefault(context, "tortenor_tw_appKey")
            val twitterSecret =
                ManifestUtils.getStringByDefault(context, "tortenor_tw_appSecret")
            // If either manifest value read back is empty, the SDK is started with its default
            // setup. Otherwise the key and secret go into an explicit config.
            if ((twitterKey == "") || (twitterSecret == "")) {
                Twitter.initialize(context)
            } else {
                val config = TwitterConfig.Builder(context)
                    .logger(DefaultLogger(Log.DEBUG))//enable debug-level logging
                    .twitterAuthConfig(
                        TwitterAuthConfig(
                            twitterKey, twitterSecret
                        )
                    )//pass the created app Consumer KEY and Secret also called API Key and Secret
                    .debug(true)//enable debug mode
                    .build()
                //finally initialize twitter with created configs
                Twitter.initialize(config)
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
            if (!ImageUtils.checkImageMedia(
                    imageMedia,
                    platform,
                    this.listener
                )
            ) {
                return
            }
            // The context is forced non-null here. If it is missing, the thrown exception falls to
            // the catch and becomes error 10009.
            if (!PackageUtils.isAppInstalled(
                    ContextUtils.get().context!!,
                    TWITTER_PACKAGE_NAME
                )
            ) {
                this.listener?.onError(
                    platform,
                    10004,
                    ContextUtils.get().activity?.getString(R.string.overseas_share_app_not_install)
                )
                return
            }
            val imageFilePath: String? = imageMedia.imagePath
            // Only a null imagePath leads to error 10001 here, and this method does not check
            // whether the file exists.
            val file: File? = imageFilePath?.let { File(it) }
            if (file == null) {
                this.listener?.onError(
                    platform,
                    10001,
                    ContextUtils.get().activity?.getString(R.string.overseas_share_error)
                )
                return
            }
            // The authority is the host package plus .fileprovider, so a package a.b needs a
            // provider declared as a.b.fileprovider. A mismatch makes getUriForFile throw, which
            // ends in error 10009.
            ContextUtils.get().activity?.let { activity ->
                val uri: Uri =
                    FileProvider.getUriForFile(
                        activity,
                        activity.packageName + FILEPROVIDER_SUFFIX,
                        file
                    )
                val intent = Intent(Intent.ACTION_SEND)
                intent.setPackage(TWITTER_PACKAGE_NAME)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // The type is always image/jpeg, whatever format the file actually has.
                intent.type = MIME_TYPE_JPEG
                activity.startActivity(intent)
            }
            // Completion is reported as soon as the intent is started, not when the user posts. It
            // is also reported when there was no activity to start the intent from.
            this.listener?.onComplete(platform)
        } catch (e: Exception) {
            e.printStackTrace()
            this.listener?.onError(
                platform,
                10009,
                ContextUtils.get().activity?.getString(R.string.overseas_share_error)
            )
        }
    }


}
