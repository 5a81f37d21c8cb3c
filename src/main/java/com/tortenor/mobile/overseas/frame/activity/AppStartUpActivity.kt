/*
 * Runs the launch splash screen: it reads timing, fade and permission settings from manifest
 * metadata, sorts the splash asset files by the number in their names, and shows each one in turn.
 * Each file is shown either as an image (optionally faded in and out) or as a video on a
 * SurfaceView. Every step is posted to one main-looper handler, and each step advances
 * splashShowIndex and reposts switchSplashFileToShow. Once the index passes the end of the list,
 * showingFinish either asks for storage permission or opens the main activity, whose intent
 * setMainActivity must have built first.
 */
package com.tortenor.mobile.overseas.frame.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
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
import java.util.HashMap

/**
 * 启动页面
 */
class AppStartUpActivity : Activity() {
    /**
     * The single queue for all splash steps; onDestroy clears it and sets it to null, so pending
     * steps are dropped and later `handler?.post` calls do nothing.
     */
    private var handler: Handler? = null
    //每张闪图的展示时长，单位为毫秒
    private var splashDuration: Long = 0
    /**
     * Used when the manifest duration reads as 0.
     */
    private val DEFAULT_SPLASH_DURATION = 2000L

    //闪图逐个切换展示的索引
    private var splashShowIndex: Int = 0

    //是否已经展示完毕
    private var isShowingFinish = false

    //是否请求权限
    private var permissionRequest = false

    //权限是否强制性获得
    private var permissionForce = false

    /**
     * Set only inside the permission callback; onResume uses it to navigate directly instead of
     * asking again.
     */
    private var permissionHandled = false

    /**
     * Asset names under the "sdkfile/" folder, sorted in place by showSplash before the first one
     * is shown.
     */
    private var splashFiles: List<String>? = null

    //欢迎动画持续时长
    private var splashFadeInDuration: Long = 0
    /**
     * Also sets when the next file is switched in, which is this value minus 100 ms after the
     * fade-out starts.
     */
    private var splashFadeOutDuration: Long = 0
    /**
     * The fade-in runs from this alpha up to 1.0, and the fade-out runs from 1.0 down to
     * splashFadeOutEndAlpha.
     */
    private var splashFadeInStartAlpha: Float = 0.toFloat()
    private var splashFadeOutEndAlpha: Float = 0.toFloat()
    /**
     * When true, images are faded in and out instead of simply being held for splashDuration;
     * videos are not affected.
     */
    private var isSplashAnim: Boolean = false

    //主Activity
    private var mainActivityClassName: String? = null

    private var agreementActivityClassName: String? = null

    /**
     * Built by setMainActivity; it stays null if the class cannot be loaded.
     */
    private var startMainActivityIntent: Intent? = null

    private var startAgreementActivityIntent: Intent? = null

    /**
     * Compared by equality with the suffix that FileUtils returns, so a suffix in another letter
     * case matches neither list and that file is skipped.
     */
    private var imgType = arrayOf("png", "jpeg", "jpg")
    private var videoType = arrayOf("mp4", "mov")
    private var surfaceView: SurfaceView? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Descriptor for the video being prepared; it is closed in the prepared listener or in
     * showSplashVideo's catch.
     */
    private var assetFileDescriptor: AssetFileDescriptor? = null
    private var imageView: ImageView? = null

    private var isFirstSplashVideo = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context = this
        LanguageUtils.setLanguage(context)
        // The system sets this flag when an existing task is brought forward, so the splash
        // finishes at once instead of showing over the running app.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        setContentView(ResourceUtils.getLayoutId(context, "frame_activity_appstartup"))
        UIScreenUtils.setFullScreen(this)

        imageView = findViewById(ResourceUtils.getId(context, "frame_account_startup_image_id"))
        surfaceView = findViewById(ResourceUtils.getId(context, "frame_account_startup_surface_id"))

        //获取欢迎闪图assets file
        splashFiles = AssetsUtils.getSplashFile(context)
        handler = MyHandler(this)
        splashDuration = ManifestUtils.getInt(context, "tortenor_splash_duration").toLong()
        splashFadeInDuration = ManifestUtils.getInt(context, "tortenor_splash_fadein_duration").toLong()
        splashFadeOutDuration = ManifestUtils.getInt(context, "tortenor_splash_fadeout_duration").toLong()
        splashFadeInStartAlpha = ManifestUtils.getFloat(context, "tortenor_splash_fadein_start_alpha")
        splashFadeOutEndAlpha = ManifestUtils.getFloat(context, "tortenor_splash_fadeout_end_alpha")
        isSplashAnim = ManifestUtils.getBoolean(context, "tortenor_splash_anim")
        permissionRequest = ManifestUtils.getBoolean(context, "tortenor_permission_request")
        permissionForce = ManifestUtils.getBoolean(context, "tortenor_permission_force")

        // Example: a manifest duration of 0 becomes 2000 ms per image or wait after each video.
        if (splashDuration == 0L) {
            splashDuration = DEFAULT_SPLASH_DURATION
        }

        mainActivityClassName = ManifestUtils.getString(context, "tortenor_main_activity")
        agreementActivityClassName = ManifestUtils.getString(context, "tortenor_agreement_activity")

        DataTrackManager.get().track("ta_app_start")
        DataTrackManager.get().trackOnce("sdk_splashpage_show")
        //如果没有工程需要展示的Splash文件，则关闭splash
        if (splashFiles == null || splashFiles!!.isEmpty()) {
            ThreadProxy.getInstance().runOnMainThread { showingFinish() }
            setMainActivity()
            return
        } else {
            showSplash()
        }
        // showSplash only posts the first step, so this call builds the main intent before any
        // splash step runs.
        setMainActivity()
    }

    /**
     * 开始展示闪图
     */
    private fun showSplash() {
        // Example: ["logo.png", "splash_10.png", "splash_2.mp4"] sorts to splash_2, splash_10,
        // logo, because "logo" is not a number and goes after the numbered files.
        val pic = ComparatorPic()
        if (splashFiles != null) {
            Collections.sort(splashFiles, pic)
        }
        handler?.post { switchSplashFileToShow() }
    }

    override fun onResume() {
        super.onResume()
        UIScreenUtils.setFullScreen(this.window)
        LanguageUtils.setLanguage(this)
        //添加名为flash_page_loading的事件，参数为is_first_time = true或者is_first_time = false

        DataTrackManager.get().trackOnce("flash_page_loading", firstTime())
        // If the splash ended while the app was in the background, gotoMainActivity returned
        // without navigating. isShowingFinish is already set, so resuming runs the finish step
        // again, or only the navigation once the permission request has answered.
        if (isShowingFinish) {
            if (!permissionRequest) {
                showingFinish()
            } else if (permissionHandled) {
                gotoMainActivity()
            }
        }
    }

    /**
     * Builds the is_first_time parameter: it is true only while no first-time flag is stored, and
     * this call then stores the flag so later loads report false.
     */
    private fun firstTime(): HashMap<String, Boolean> {
        val dataMap: HashMap<String, Boolean>
        if (DataTrackManager.get().getFirstTimeFlag("flash_page_loading")) {
            dataMap = HashMap()
            dataMap["is_first_time"] = false
        } else {
            //第一次
            DataTrackManager.get().setFirstTimeFlag("flash_page_loading", true)
            TortenorLogger.log("is_first_time = true")
            dataMap = HashMap()
            dataMap["is_first_time"] = true
        }
        return dataMap
    }

    /**
     * 切换展示闪图
     */
    private fun switchSplashFileToShow() {
        // Also covers an empty list: index 0 > -1 goes straight to the finish step.
        if (splashShowIndex > splashFiles!!.size - 1) {
            showingFinish()
            return
        }
        val fileName = splashFiles?.get(splashShowIndex)
        val fileType = FileUtils.getFileNameWithSuffix(fileName)
        if (imgType.contains(fileType)) {
            //图片
            showSplashImage()

        } else if (videoType.contains(fileType)) {
            //视频
            showSplashVideo()
        } else {
            // An unknown type is skipped by posting the next step rather than calling it directly.
            splashShowIndex++
            handler?.post { switchSplashFileToShow() }
        }
    }

    /**
     * 显示闪屏图片
     */
    private fun showSplashImage() {
        imageView?.visibility = View.VISIBLE
        surfaceView?.visibility = View.GONE
        try {
            // The previous splash bitmap is detached from the view before it is recycled, since
            // drawing a recycled bitmap throws; this frees its memory before the next decode.
            val bitmapDrawable = imageView?.drawable as BitmapDrawable?
            if (bitmapDrawable != null && !bitmapDrawable.bitmap.isRecycled) {
                imageView?.setImageDrawable(null)
                bitmapDrawable.bitmap.recycle()
            }

            // A failed decode ends the whole splash instead of skipping to the next file.
            val bitmap = getBitmapFromAssets(splashShowIndex) ?: run {
                //加载图片失败， 不显示闪屏
                showingFinish()
                return
            }
            imageView?.setImageBitmap(bitmap)
            // Advanced before the next step is scheduled, so that step reads the following file.
            splashShowIndex++
            if (isSplashAnim) {
                // Timing example with fade-in 500, display 2000 and fade-out 500: the fade-in
                // starts at once, the fade-out at 2500 ms, and the next file at 2900 ms.
                handler?.postDelayed({ startFadeInAnim() }, 0)
            } else {
                handler?.postDelayed({ switchSplashFileToShow() }, splashDuration)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.log("Switch Iamge File " + splashFiles?.get(splashShowIndex) + " To Show Error!Error msg :" + e.localizedMessage)
            splashShowIndex++
            handler?.postDelayed({ switchSplashFileToShow() }, 0)
        }

    }

    /**
     * 开始淡入动画
     */
    private fun startFadeInAnim() {
        try {
            imageView?.startAnimation(createFadeAlphaAnim(splashFadeInStartAlpha, 1.0f, splashFadeInDuration))
            // The fade-out waits for the fade-in plus the display time.
            handler?.postDelayed({ this.startFadeOutAnim() }, splashDuration + splashFadeInDuration)
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.log("Iamge File " + splashFiles?.get(splashShowIndex) + " To Start Fade In Anim Error!Error msg :" + e.localizedMessage)
            splashShowIndex++
            handler?.postDelayed({ switchSplashFileToShow() }, 0)

        }

    }

    /**
     * 开始淡出动画
     */
    private fun startFadeOutAnim() {
        try {
            imageView?.startAnimation(createFadeAlphaAnim(1.0f, splashFadeOutEndAlpha, splashFadeOutDuration))
            // The switch is scheduled 100 ms before the fade-out ends.
            handler?.postDelayed({ switchSplashFileToShow() }, splashFadeOutDuration - 100)
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.log("Iamge File " + splashFiles?.get(splashShowIndex) + " To Start Fade Out Anim Error!Error msg :" + e.localizedMessage)
            splashShowIndex++
            handler?.postDelayed({ switchSplashFileToShow() }, 0)
        }

    }

    /**
     * 返回一个淡入或淡出的透明度动画
     *
     * @param aphlpStart startAlpha
     * @param aphlpEnd   endAlpha
     * @param duration   持续时长
     * @return 动画对象
     */
    private fun createFadeAlphaAnim(aphlpStart: Float, aphlpEnd: Float, duration: Long): Animation {
        // fillAfter keeps the end alpha once the animation ends, so an image faded out to 0 stays
        // hidden until the next animation starts.
        val set = AnimationSet(true)
        set.fillAfter = true
        val mAlphaAnimation = AlphaAnimation(aphlpStart, aphlpEnd)
        mAlphaAnimation.duration = duration
        mAlphaAnimation.interpolator = LinearInterpolator()
        set.addAnimation(mAlphaAnimation)
        return set
    }


    /**
     * Creates the player once; every later video reuses it through reset in showSplashVideo.
     */
    private fun initSplashVideo() {
        mediaPlayer = MediaPlayer()
        // Fires after the synchronous prepare in showSplashVideo; playback starts here and the
        // asset descriptor is closed.
        mediaPlayer!!.setOnPreparedListener {
            mediaPlayer?.start()
            assetFileDescriptor?.close()
        }
        // After a video ends, the next file is shown once splashDuration has passed.
        mediaPlayer?.setOnCompletionListener {
            splashShowIndex++
            handler?.postDelayed({ switchSplashFileToShow() }, splashDuration)
            isFirstSplashVideo = false
        }
        // The lambda's value is postDelayed's Boolean; when it is true, MediaPlayer treats the
        // error as handled and does not also call the completion listener.
        mediaPlayer?.setOnErrorListener { _, _, _ ->
            splashShowIndex++
            handler!!.postDelayed({ switchSplashFileToShow() }, 0)
        }
        surfaceView?.setZOrderOnTop(false)
        // The display is attached only once the surface exists, which happens after
        // showSplashVideo makes the SurfaceView visible.
        surfaceView?.holder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                if (mediaPlayer != null) {
                    mediaPlayer?.setDisplay(surfaceView?.holder)
                }

            }

            override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
            }
        })
    }


    private fun showSplashVideo() {
        surfaceView?.visibility = View.VISIBLE
        imageView?.visibility = View.GONE
        try {
            if (mediaPlayer == null) {
                //第一个视频播放前初始化播放器
                initSplashVideo()
            }
            // AssetManager.openFd works only for assets stored uncompressed in the APK; otherwise
            // it throws and the catch moves on to the next file.
            assetFileDescriptor = assets.openFd("sdkfile/" + splashFiles?.get(splashShowIndex))
            // reset returns the player to the idle state so setDataSource can be called again for
            // the second and later videos.
            mediaPlayer?.reset()
            if (mediaPlayer != null) {
                mediaPlayer!!.setDataSource(assetFileDescriptor!!.fileDescriptor, assetFileDescriptor!!.startOffset,
                        assetFileDescriptor!!.length)
            }
            // prepare blocks the main thread until the player is ready, and then the prepared
            // listener starts playback.
            mediaPlayer?.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
            // The descriptor is closed here because the prepared listener that normally closes it
            // will not run.
            try { assetFileDescriptor?.close() } catch (ignored: IOException) { }
            TortenorLogger.log("Switch Video File " + splashFiles?.get(splashShowIndex) + " To Show Error!Error msg :" + e.localizedMessage)
            splashShowIndex++
            handler?.postDelayed({ switchSplashFileToShow() }, splashDuration)
        }

    }

    /**
     * Copies the whole asset into memory in 1 KB reads, then decodes it. It returns null on an
     * IOException, and decodeByteArray also returns null for data it cannot decode.
     */
    private fun getBitmapFromAssets(index: Int): Bitmap? {
        try {
            val inputStream = assets.open("sdkfile/" + splashFiles?.get(index))
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            inputStream.use {
                var len: Int = inputStream.read(buffer)
                while (len != -1) {
                    outputStream.write(buffer, 0, len)
                    len = inputStream.read(buffer)
                }
            }
            val array = outputStream.toByteArray()
            return BitmapFactory.decodeByteArray(array, 0, array.size)

        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("tortenor", "Get Bitmap From Assets Error ! Error msg : " + e.localizedMessage)
        }

        return null
    }

    companion object {
        /**
         * Bound to the looper of the thread that creates it, which is the main thread in onCreate.
         * Work reaches it only as posted Runnables, since it overrides no message handling.
         */
        private class MyHandler(appstartActivity: AppStartUpActivity) : Handler(Looper.myLooper()!!) {
            private var activityWeakReference: WeakReference<AppStartUpActivity>? = null

            init {
                activityWeakReference = WeakReference(appstartActivity)
            }
        }
    }

    /**
     * 按文件名中最后一个"_"与"."之间的数字排序
     */
    class ComparatorPic : Comparator<Any> {
        /**
         * Compares the text between the last "_" and the last ".", so "splash_2.png" sorts before
         * "splash_10.png". Equal numbers give 0; a part that is not a number sorts after the numbers.
         */
        override fun compare(arg0: Any?, arg1: Any?): Int {
            // Example: "splash_3.jpg" gives "3" and "intro_01.mp4" gives "01", which parse to 3
            // and 1, so the intro file comes first.
            var file1: String = arg0 as String
            var file2: String = arg1 as String
            val index1 = file1.lastIndexOf("_")
            file1 = file1.substring(index1 + 1, file1.lastIndexOf("."))
            val index2 = file2.lastIndexOf("_")
            file2 = file2.substring(index2 + 1, file2.lastIndexOf("."))
            val num1 = file1.toIntOrNull()
            val num2 = file2.toIntOrNull()
            return when {
                num1 != null && num2 != null -> num1.compareTo(num2)
                num1 != null -> -1
                num2 != null -> 1
                else -> file1.compareTo(file2)
            }
        }
    }

    /**
     * 展示结束
     */
    private fun showingFinish() {
        // Set before any navigation so onResume can repeat the finish step if gotoMainActivity
        // returned early in the background.
        isShowingFinish = true
        // With a permission request, navigation moves into the permission callback and the dismiss
        // event is not tracked.
        if (permissionRequest) {
            requestPermission()
        } else {
            DataTrackManager.get().trackOnce("sdk_splashpage_dismiss")
            gotoMainActivity()
        }
    }

    /**
     * Loads the main activity by name through reflection. A null manifest value makes `!!` throw
     * NullPointerException, which this catch does not handle.
     */
    private fun setMainActivity() {
        try {
            val clazz = Class.forName(mainActivityClassName!!)
            startMainActivityIntent = Intent(this, clazz)
            intent.setPackage(packageName)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun gotoMainActivity() {
        // Returns without navigating while the app is in the background or this activity is
        // finishing; onResume calls it again later.
        if (AppUtils.isBackground(this) || isFinishing) {
            return
        }
        startActivity(startMainActivityIntent)
        finish()
    }

    private fun setAgreementActivity() {
        try {
            val clazz = Class.forName(agreementActivityClassName!!)
            startAgreementActivityIntent = Intent(this, clazz)
            intent.setPackage(packageName)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            gotoMainActivity()
        }

    }

    /**
     * Uses request code 1; onActivityResult checks only the result code 1000.
     */
    private fun gotoAgreementActivity() {
        setAgreementActivity()
        if (AppUtils.isBackground(this)) {
            return
        }
        startActivityForResult(startAgreementActivityIntent, 1)
    }

    /**
     * 申请存储权限，申请结束后打开游戏
     * permissionForce为true时，未获得权限则退出
     */
    private fun requestPermission() {
        // Asks for external storage write access. The callback runs once the user answers, or at
        // once if access is already granted.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { aBoolean ->
            Log.d("tortenor", "权限申请的结果 ： " + aBoolean)
            // In forced mode a denial finishes the activity and ends the process, so the main
            // activity is never opened.
            if (permissionForce) {
                if (!aBoolean) {
                    finish()
                    System.exit(0)
                }
            }

            permissionHandled = true
            // Navigation is sent to the main thread because the callback is not guaranteed to run
            // there.
            ThreadProxy.getInstance().runOnMainThread { gotoMainActivity() }
        }
    }

    /**
     * Drops pending splash steps and releases the player, so no step or video callback touches the
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only the extra String "true"; any other value, including a Boolean true,
        // finishes without opening the main activity.
        if (resultCode == 1000) {
            val isAgree = data?.extras?.get("is_agree_protocl")
            if (isAgree == "true") {
                SharedPreferencesUtils.setBoolean(this, "BaseSdkLocalConfig", "tortenor_agree_protocol", true)
                gotoMainActivity()
            } else {
                finish()
            }
        }
    }

    //启动页屏蔽返回键
    override fun onBackPressed() {
    }


}
