/*
 * Single entry point that hands share work to the Facebook and Twitter handlers. initShareSdk
 * initialises both, doShare routes one media item by platform, and onActivityResult forwards
 * activity results to the Facebook handler only.
 */
package com.tortenor.mobile.overseas.share

import android.content.Intent
import com.tortenor.mobile.overseas.share.listener.BpShareListener
import com.tortenor.mobile.overseas.share.media.BpShareMedia
import com.tortenor.mobile.overseas.share.platform.facebook.FacebookShare
import com.tortenor.mobile.overseas.share.platform.twitter.TwitterShare

open class OverseasShareManager private constructor() {


    fun initShareSdk() {

        FacebookShare.get().init()
        TwitterShare.get().init()

    }

    fun doShare(
        platform: BpSharePlatform,
        bpShareMedia: BpShareMedia, listener: BpShareListener?
    ) {
        // Each enum constant has its own branch here, so a new platform is routed only once a
        // branch is added.
        when (platform) {

            BpSharePlatform.FACEBOOK -> FacebookShare.get().share(bpShareMedia, listener)
            BpSharePlatform.TWITTER -> TwitterShare.get().share(bpShareMedia, listener)
        }
    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        FacebookShare.get().onActivityResult(requestCode, resultCode, data)
    }


    companion object {

        // Lazily created singleton
        private var instance: OverseasShareManager? = null
            get() {
                // The getter builds the instance on first read. It holds no lock itself; creation
                // is guarded only when reached through the synchronized get().
                if (field == null) {
                    field = OverseasShareManager()
                }
                return field
            }

        @Synchronized
        fun get(): OverseasShareManager {
            // The assertion cannot fail, because the getter above never returns null.
            return instance!!
        }

    }


}
