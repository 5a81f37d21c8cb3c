/*
 * Runs the launch splash and then hands off to the main activity whose class name comes from
 * manifest metadata. onCreate reads timings, alpha values and permission flags from the manifest,
 * sorts the splash files by their trailing number, and posts the first step to a Handler. During
 * the splash, each step is a Handler post chained from the previous one through the shared index
 * splashShowIndex. Images are shown for a fixed time or faded in and out, and videos play in a
 * SurfaceView through one reused MediaPlayer. When the index passes the last file, showingFinish
 * may ask for storage permission, then starts the main activity, retrying from onResume if the app
 * was in the background.
 */
package com.tortenor.mobile.overseas.frame.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.AppUtils
import com.tortenor.mobile.commonbase.utils.FileUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.ResourceUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.overseas.commonsdk.util.AssetsUtils
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Comparator

@SuppressLint("HandlerLeak")
class NewAppStartUpActivity :Activity() {
    companion object {
        /**
         * Handler bound to the looper of the thread that builds it; onCreate builds it on the main
         * thread, so every posted splash step runs there. It keeps only a weak reference to the
         * activity, handles no messages of its own, and serves only to post and delay runnables.
         */
        private class MyHandler(activity: NewAppStartUpActivity) : Handler(Looper.myLooper()!!) {

            private var activityWeakReference: WeakReference<NewAppStartUpActivity> = WeakReference(activity)
        }
    }

    private var mainActivityClassName: String? = null
    private var startMainActivityIntent: Intent? = null
    private var agreementActivityClassName: String? = null
    private var startAgreementActivityIntent: Intent? = null
    private var handler: Handler? = null
    /**
     * Set once the splash sequence ends; onResume checks it to retry the hand-off that
     * gotoMainActivity skips while the app is in the background.
     */
    private var isShowingFinish = false
    private var imageView: ImageView? = null
    private var surfaceView: SurfaceView? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Milliseconds an image stays on screen, and the pause after a finished or failed video before
     * the next file.
     */
    private var splashDuration = 0L
    private var splashFadeInDuration = 0L
    private var splashFadeOutDuration = 0L
    private var splashFadeInStartAlpha = 0F
    private var splashFadeOutEndAlpha = 0F
    private var splashFiles: MutableList<String>? = null
    private val DEFAULT_SPLASH_DURATION = 2000L
    private var isSplashAnim = false
    private var imgType = arrayOf("png","jpeg","jpg")
    private var videoType = arrayOf("mp4","mov")
    /**
     * Position in the sorted splashFiles of the file to show next; each path that leaves a file
     * increments it before posting switchSplashFileToShow again.
     */
    private var splashShowIndex = 0
    /**
     * Held from openFd until the prepared listener or the error path closes it.
     */
    private var assetFileDescriptor : AssetFileDescriptor?= null
    private var isFirstSplashVideo = true
    private var permissionRequest = false
    private var permissionForce = false
    /**
     * Keeps showingFinish from opening a second permission request when onResume calls it again
     * while the first request is still open.
     */
    private var permissionPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageUtils.setLanguage(this)
        // Relaunched on top of an existing task: just close this splash instance
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(ResourceUtils.getLayoutId(this, "frame_activity_appstartup"))
        UIScreenUtils.setFullScreen(this@NewAppStartUpActivity)
        imageView = findViewById(ResourceUtils.getId(this,"frame_account_startup_image_id"))
        surfaceView = findViewById(ResourceUtils.getId(this,"frame_account_startup_surface_id"))
        splashFiles = AssetsUtils.getSplashFile(this)
        handler = MyHandler(this)
        splashDuration = ManifestUtils.getInt(this,"tortenor_splash_duration").toLong()
        splashFadeInDuration = ManifestUtils.getInt(this,"tortenor_splash_fadein_duration").toLong()
        splashFadeOutDuration = ManifestUtils.getInt(this,"tortenor_splash_fadeout_duration").toLong()
        splashFadeInStartAlpha = ManifestUtils.getFloat(this,"tortenor_splash_fadein_start_alpha")
        splashFadeOutEndAlpha = ManifestUtils.getFloat(this,"tortenor_splash_fadeout_end_alpha")
        isSplashAnim = ManifestUtils.getBoolean(this,"tortenor_splash_anim")
        permissionRequest = ManifestUtils.getBoolean(this,"tortenor_permission_request")
        permissionForce = ManifestUtils.getBoolean(this,"tortenor_permission_force")
        // A configured duration of 0 falls back to 2000 ms.
        if (splashDuration == 0L) {
            splashDuration = DEFAULT_SPLASH_DURATION
        }
        mainActivityClassName = ManifestUtils.getString(this,"tortenor_main_activity")
        agreementActivityClassName = ManifestUtils.getString(this,"tortenor_agreement_activity")
        DataTrackManager.get().trackOnce("sdk_splashpage_show")
        // showSplash only sorts and posts, so setMainActivity still builds the launch intent
        // before any splash step can reach gotoMainActivity.
        if (splashFiles != null && !splashFiles!!.isEmpty()){
            showSplash()
            setMainActivity()
            return
        }
        // With no splash files the splash is skipped and the activity goes straight to the finish
        // and hand-off path.
        ThreadProxy.getInstance().runOnMainThread {
            showingFinish()
        }
        setMainActivity()
    }

    /**
     * Sorts splashFiles in place with ComparatorPic, so splashShowIndex follows the numeric order
     * of the file names.
     */
    private fun showSplash(){
        val pic = ComparatorPic()
        if (splashFiles != null) {
            Collections.sort(splashFiles!!, pic)
        }
        handler?.post{
            switchSplashFileToShow()
        }
    }

    override fun onResume() {
        super.onResume()
        UIScreenUtils.setFullScreen(window)
        LanguageUtils.setLanguage(this)
        // Sends firstTime() as the event parameters, which is true only on the call that first
        // finds the flag unset.
        DataTrackManager.get().trackOnce("flash_page_loading",firstTime())
        // Covers a hand-off that gotoMainActivity skipped while the app was in the background.
        if (isShowingFinish) {
            showingFinish()
        }
    }

    /**
     * Reads the stored first-time flag; if it is unset, sets it and reports true, otherwise
     * reports false.
     */
    private fun firstTime(): HashMap<String, Boolean> {
        return if (DataTrackManager.get().getFirstTimeFlag("flash_page_loading")) {
            object : HashMap<String, Boolean>() {
                init {
                    put("is_first_time", false)
                }
            }
        } else {
            DataTrackManager.get().setFirstTimeFlag("flash_page_loading", true)
            TortenorLogger.log("is_first_time = true")
            object : HashMap<String, Boolean>() {
                init {
                    put("is_first_time", true)
                }
            }
        }
    }

    private fun switchSplashFileToShow(){
        // Once the index passes the last file, for example index 3 with three files, the sequence
        // ends.
        if (splashShowIndex > splashFiles!!.size-1){
            showingFinish()
            return
        }
        val splashFile = splashFiles?.get(splashShowIndex)
        val fileType = FileUtils.getFileNameWithSuffix(splashFile)
        // A suffix in neither list is skipped, and the next file is shown.
        if (imgType.contains(fileType)){
            showSplashImage()
        }else if (videoType.contains(fileType)){
            showSplashVideo()
        }else{
            splashShowIndex++
            handler?.post { switchSplashFileToShow() }
        }
    }

    private fun showSplashImage() {
        imageView?.visibility = View.VISIBLE
        surfaceView?.visibility = View.GONE
        try {
            // The image comes from drawable resources rather than the file: "splash_1" at index 0
            // and "splash_2" at any later index.
            val atlasImageId = if (splashShowIndex == 0) resources.getIdentifier("splash_1", "drawable", packageName)
            else resources.getIdentifier("splash_2", "drawable", packageName)
            imageView?.setImageDrawable(getDrawable(atlasImageId))
            splashShowIndex++
            if(isSplashAnim) {
                // With animation on, the display time is handled by the fade chain instead of the
                // fixed delay below.
                handler?.postDelayed({
                    startFadeInAnim()
                }, 0)
            }
            else {
                // Without animation the image stays for splashDuration, then the next file is
                // shown.
                handler?.postDelayed({
                    switchSplashFileToShow()
                }, splashDuration)
            }
        }catch (e:Exception){
            // A missing resource or other failure skips this file at once.
            e.printStackTrace()
            TortenorLogger.log("Switch Iamge File ${splashFiles?.get(splashShowIndex)} To Show Error!Error msg :${e.localizedMessage}")
            splashShowIndex++
            handler?.postDelayed({
                switchSplashFileToShow()
            }, 0)
        }
    }

    private fun startFadeInAnim(){
        try {
            imageView?.startAnimation(createFadeAlphaAnim(splashFadeInStartAlpha, 1.0f, splashFadeInDuration))
            // Fade-out starts after the hold time plus the fade-in. For example, 2000 + 500 starts
            // it 2500 ms after fade-in begins.
            handler?.postDelayed({
                startFadeOutAnim()
            }, splashDuration + splashFadeInDuration)
        }catch (e:Exception){
            e.printStackTrace()
            TortenorLogger.log("Iamge File ${splashFiles?.get(splashShowIndex)} To Start Fade In Anim Error!Error msg :${e.localizedMessage}")
            splashShowIndex++
            handler?.postDelayed({
                switchSplashFileToShow()
            }, 0)
        }
    }

    private fun startFadeOutAnim(){
        try {
            imageView?.startAnimation(createFadeAlphaAnim(1.0f, splashFadeOutEndAlpha, splashFadeOutDuration))
            // The next file is scheduled 100 ms before the fade-out ends. For example, a 500 ms
            // fade-out switches after 400 ms.
            handler?.postDelayed({
                switchSplashFileToShow()
            }, splashFadeOutDuration - 100)
        }catch (e:Exception){
            e.printStackTrace()
            TortenorLogger.log("Iamge File ${splashFiles?.get(splashShowIndex)} To Start Fade Out Anim Error!Error msg :${e.localizedMessage}")
            splashShowIndex++
            handler?.postDelayed({
                switchSplashFileToShow()
            }, 0)
        }
    }

    private fun createFadeAlphaAnim(startAlpha: Float, endAlpha: Float, duration: Long): Animation {
        val animationSet = AnimationSet(true)
        // fillAfter keeps the end alpha after the animation finishes, so a faded-out image stays
        // at splashFadeOutEndAlpha until it is replaced.
        animationSet.fillAfter = true
        val alphaAnimation = AlphaAnimation(startAlpha, endAlpha)
        alphaAnimation.duration = duration
        alphaAnimation.interpolator = LinearInterpolator()
        animationSet.addAnimation(alphaAnimation)
        return animationSet
    }

    private fun initSplashVideo(){
        mediaPlayer = MediaPlayer()
        // prepare() is synchronous, so this runs right after it succeeds: playback starts and the
        // descriptor is closed.
        mediaPlayer?.setOnPreparedListener {
            mediaPlayer?.start()
            assetFileDescriptor?.close()
        }
        // After a video ends, the next file follows after splashDuration.
        mediaPlayer?.setOnCompletionListener {
            splashShowIndex++
            handler?.postDelayed({
                switchSplashFileToShow()
            }, splashDuration)
            // A completed video clears this flag. The player and surface callback are created
            // once, for the first video, and reused afterwards.
            isFirstSplashVideo = false
        }
        // The lambda returns postDelayed's Boolean. A true result marks the error as handled, so
        // MediaPlayer does not also call the completion listener and advance the index twice.
        mediaPlayer?.setOnErrorListener { _, _, _ ->
            splashShowIndex++
            handler!!.postDelayed({
                switchSplashFileToShow()
            }, 0)
        }
        surfaceView?.setZOrderOnTop(false)
        // The player gets its display only when the surface exists, so a video prepared before
        // then has no output until surfaceCreated runs.
        surfaceView?.holder?.addCallback(object : SurfaceHolder.Callback {

            override fun surfaceCreated(holder: SurfaceHolder) {
                mediaPlayer?.setDisplay(surfaceView?.holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) { }

            override fun surfaceDestroyed(holder: SurfaceHolder) { }
        })
    }

    private fun showSplashVideo(){
        surfaceView?.visibility = View.VISIBLE
        imageView?.visibility = View.GONE
        try {
            // The player and its listeners are created for the first video only; later videos
            // reuse them after reset().
            if (mediaPlayer == null) {
                initSplashVideo()
            }
            assetFileDescriptor = this.assets.openFd("sdkfile/" + splashFiles?.get(splashShowIndex))
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(assetFileDescriptor!!.fileDescriptor, assetFileDescriptor!!.startOffset, assetFileDescriptor!!.length)
            // On success the prepared listener starts playback; on failure the catch below skips
            // the file after splashDuration.
            mediaPlayer?.prepare()
        }catch (e:Exception){
            // Closes the descriptor here because the prepared listener that normally closes it
            // will not run.
            e.printStackTrace()
            try { assetFileDescriptor?.close() } catch (ignored: IOException) { }
            TortenorLogger.log("Switch Video File ${splashFiles?.get(splashShowIndex)} To Show Error!Error msg :${e.localizedMessage}")
            splashShowIndex++
            handler?.postDelayed({
                switchSplashFileToShow()
            }, splashDuration)
        }
    }

    /**
     * Reads the asset under "sdkfile/" in 1024-byte chunks and decodes it into a Bitmap. It
     * returns null on an IOException, and also when BitmapFactory cannot decode the bytes.
     */
    private fun getBitmapFromAssets(index: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val inputStream = this.assets.open("sdkfile/" + splashFiles?.get(index))
            val bos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            inputStream.use {
                var len = inputStream.read(buffer)
                while (len != -1) {
                    bos.write(buffer, 0, len)
                    len = inputStream.read(buffer)
                }
            }
            val imgData = bos.toByteArray()
            bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.size)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("tortenor", "Get Bitmap From Assets Error ! Error msg : " + e.localizedMessage)
        }
        return bitmap
    }

    /**
     * While permissionRequest is set, this only starts or waits for the request, and the result
     * callback does the hand-off. Otherwise it logs the dismiss and goes to the main activity.
     */
    private fun showingFinish() {
        isShowingFinish = true
        if (permissionRequest) {
            if (!permissionPending) {
                permissionPending = true
                requestPermission()
            }
            return
        }
        DataTrackManager.get().trackOnce("sdk_splashpage_dismiss")
        gotoMainActivity()
    }

    /**
     * Resolves the manifest class name by reflection; if the class is not found,
     * startMainActivityIntent stays null.
     */
    private fun setMainActivity() {
        try {
            val activityClass = Class.forName(mainActivityClassName!!)
            startMainActivityIntent = Intent(this@NewAppStartUpActivity, activityClass)
            intent.setPackage(packageName)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun gotoMainActivity() {
        // Returning while in the background leaves isShowingFinish set, so the next onResume calls
        // showingFinish again.
        if (isFinishing) return
        if (AppUtils.isBackground(this@NewAppStartUpActivity)) return
        startActivity(startMainActivityIntent)
        finish()
    }

    /**
     * Builds the agreement intent from its manifest class name, and goes to the main activity if
     * the class is not found.
     */
    private fun setAgreementActivity(){
        try {
            val activityClass = Class.forName(agreementActivityClassName!!)
            startAgreementActivityIntent = Intent(this@NewAppStartUpActivity, activityClass)
            intent.setPackage(packageName)
        }catch (e : ClassNotFoundException){
            e.printStackTrace()
            gotoMainActivity()
        }
    }

    /**
     * Starts the agreement screen with request code 1; its answer comes back through
     * onActivityResult.
     */
    private fun gotoAgreementActivity(){
        setAgreementActivity()
        if (AppUtils.isBackground(this@NewAppStartUpActivity)) return
        startActivityForResult(startAgreementActivityIntent,1)
    }

    /**
     * Asks for external storage write permission. The callback clears permissionRequest, so a
     * later showingFinish skips straight to the hand-off.
     */
    private fun requestPermission(){
        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe{ isPermitted->
            permissionRequest = false
            Log.d("tortenor", "权限申请的结果 ： $isPermitted")
            // With forced permission, a refusal ends the activity and exits the process.
            if (permissionForce){
                if (!isPermitted){
                    finish();
                    System.exit(0);
                }
            }
            // The hand-off runs on the main thread through ThreadProxy.
            ThreadProxy.getInstance().runOnMainThread {
                gotoMainActivity()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending splash steps so no delayed switch runs after destroy, then releases the
        // player.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1000 is handled. The extra must equal the string "true" to store
        // agreement and continue; any other value finishes the activity.
        if (resultCode == 1000) {
            val result = data?.extras?.get("is_agree_protocl")
            if (result == "true") {
                SharedPreferencesUtils.setBoolean(this, "BaseSdkLocalConfig", "tortenor_agree_protocol", true)
                gotoMainActivity()
            } else finish()
        }
    }

    /**
     * Back presses are ignored, so the user cannot leave during the splash.
     */
    override fun onBackPressed() {

    }

    /**
     * Orders splash file names by the text between the last "_" and the last ".". Numbers compare
     * numerically and sort before text that is not a number.
     */
    class ComparatorPic : Comparator<Any?> {

        override fun compare(arg0: Any?, arg1: Any?): Int {
            var result = 1
            // For example, "splash_10.mp4" gives "10" and "splash_2.png" gives "2", so the png
            // sorts first because 2 < 10.
            val pic0 = (arg0 as String).substring(arg0.lastIndexOf("_") + 1, arg0.lastIndexOf("."))
            val pic1 = (arg1 as String).substring(arg1.lastIndexOf("_") + 1, arg1.lastIndexOf("."))
            try {
                // Equal numbers give 0; a part that is not a number sorts after the numbers.
                val n0 = pic0.toIntOrNull()
                val n1 = pic1.toIntOrNull()
                result = when {
                    n0 != null && n1 != null -> n0.compareTo(n1)
                    n0 != null -> -1
                    n1 != null -> 1
                    else -> pic0.compareTo(pic1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
    }
}
