/*
 * Handles Firebase Cloud Messaging callbacks for the SDK. Incoming messages are logged. Messages
 * carrying the af-uinstall-tracking data key are dropped, and any notification payload becomes a
 * system notification through sendNotification, which may first download an image with
 * handleImageUrl. A new token goes to AppsFlyer for uninstall tracking at once and, after a delay,
 * to DataTrackManager as a super property.
 */
package com.tortenor.mobile.overseas.ui.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat

import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.activity.NotificationActivity

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 1.Manifest.xml
 * <meta-data
 * android:name="com.google.firebase.messaging.default_notification_icon"
 * android:resource="@drawable/logo_png"/>
 * <meta-data
 * android:name="com.google.firebase.messaging.default_notification_color"
 * android:resource="@color/white"/>
 */
class OverseasFirebaseMessagingService : FirebaseMessagingService() {

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    // If the application is in the foreground handle both data and notification messages here.
    // Also if you intend on generating your own notifications as a result of a received FCM
    // message, here is where that should be initiated. See sendNotification method below.
    TortenorLogger.d("From: ${remoteMessage.from}")
    // Check if message contains a data payload.
    if (remoteMessage.data.isNotEmpty()) {
      TortenorLogger.d("OverseasFirebaseMessagingService Message data payload: ${remoteMessage.data}")
    }
    // Messages with this key are consumed here without showing anything, even if they also carry a
    // notification payload.
    if (remoteMessage.data.containsKey("af-uinstall-tracking")) {
      TortenorLogger.d("OverseasFirebaseMessagingService remoteMessage.data.containsKey(\"af-uinstall-tracking\")")
      return
    }
    // Check if message contains a notification payload.
    remoteMessage.notification?.let {
      TortenorLogger.d("OverseasFirebaseMessagingService Message Notification Body: ${it.body}")
      // 处理通知消息
      sendNotification(it)
    }
  }

  override fun onNewToken(token: String) {
    TortenorLogger.d("OverseasFirebaseMessagingService Refreshed token: $token")
    // The anonymous JSONObject's init block puts the token under "fcm_token" when the object is
    // created.
    val fcmTokenPropertiesJsonObject = object : JSONObject() {
      init {
        put("fcm_token", token)
      }
    }
    try {
      // Runs on the IO dispatcher and waits 5000 ms before setting the property, so this method
      // returns without blocking. The GlobalScope job is not tied to the service's lifetime.
      GlobalScope.launch(Dispatchers.IO) {
        try {
          delay(5000)
          DataTrackManager.get().setSuperProperties(fcmTokenPropertiesJsonObject)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      TortenorLogger.d("FirebaseMessaging Token Refreshed", token)
      // Runs right away, without waiting for the delayed data-track update above.
      AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
      TortenorLogger.d("AppsFlyerLib updateServerUninstallToken:", token)
    } catch (e: Exception) {
      e.printStackTrace()
    } catch (e: Error) {
      e.printStackTrace()
    }
  }

  private fun sendNotification(notification: RemoteMessage.Notification?) {
    try {
      val intent = Intent(this, NotificationActivity::class.java)
      // Uses request code 0 and no extras, so every notification opens NotificationActivity the
      // same way.
      val pendingIntent =
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
      val notificationIconId = ManifestUtils.getInt(this, "com.google.firebase.messaging.default_notification_icon")
      val notificationColorId = ManifestUtils.getInt(this, "com.google.firebase.messaging.default_notification_color")
      // The channel id is the sub-channel id rendered as text. The icon id read from the manifest
      // meta-data is applied here whatever its value.
      val notificationBuilder = NotificationCompat.Builder(this, BaseSdkLocalConfig.get().subChannelId.toString())
        .setSmallIcon(notificationIconId)
        .setContentTitle(notification?.title ?: "")
        .setContentText(notification?.body ?: "")
        .setAutoCancel(true)
        .setContentIntent(pendingIntent)
      if (notificationIconId != 0) {
        notificationBuilder.setSmallIcon(notificationIconId)
      }
      // A zero id is skipped, so no color is set from it.
      if (notificationColorId != 0) {
        notificationBuilder.setColor(notificationColorId)
      }
      // The image is downloaded on the current thread before posting. If the download fails, the
      // bitmap is null and the notification is still posted.
      notification?.imageUrl?.let { uri ->
        val largeIconBitmap: Bitmap? = handleImageUrl(uri.toString())
        val bigPictureStyle: NotificationCompat.BigPictureStyle =
          NotificationCompat.BigPictureStyle()
            .bigPicture(largeIconBitmap)
            .bigLargeIcon(null as Bitmap?)
        notificationBuilder.setLargeIcon(largeIconBitmap)
        notificationBuilder.setStyle(bigPictureStyle)
      }
      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // Uses the fixed id 0, so each new notification replaces the one shown before.
      notificationManager.notify(0, notificationBuilder.build())
    } catch (e: Exception) {
      CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
      e.printStackTrace()
    } catch (e: Error) {
      e.printStackTrace()
    }
  }

  private fun handleImageUrl(urlStr: String): Bitmap? {
    var bmp: Bitmap? = null
    // Built outside the try, so a malformed address throws to sendNotification, whose handler
    // reports it and posts nothing.
    val url = URL(urlStr)
    try {
      val conn = url.openConnection() as HttpURLConnection
      conn.doInput = true
      conn.connect()
      val inputStream: InputStream = conn.inputStream
      // decodeStream returns null for data it cannot decode, which the caller treats like a failed
      // download.
      bmp = BitmapFactory.decodeStream(inputStream)
      conn.disconnect()
    } catch (e: Exception) {
      CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
      e.printStackTrace()
    }
    return bmp
  }
}
