package com.tortenor.mobile.commonbase.utils

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

object NotificationUtils {
    /**
     * 获取打开系统应用通知设置界面的intent
     * @param packageName context包名
     * @return 打开通知设置界面的intent
     */
    private fun getNotificationSettingsIntent(context:Context, packageName: String = context.packageName): Intent {
        val localIntent = Intent()
        localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        // NEW_TASK opens the settings screen in its own task instead of on the caller's back
        // stack.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // API 26 and above pass the given package through
        // EXTRA_APP_PACKAGE. Lower levels get the "app_package"/"app_uid" extras filled from the
        // context's own package and uid.
        if (Build.VERSION.SDK_INT >= 26) {
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            localIntent.putExtra("app_package", context.packageName)
            localIntent.putExtra("app_uid", context.applicationInfo.uid)
        }
        return localIntent
    }

    /**
     * 打开系统应用通知设置界面
     * @param activity
     * @param packageName
     */
    fun openNotificationSettings(activity: Activity, packageName: String = activity.packageName) {
        val intent = getNotificationSettingsIntent(activity, packageName)
        //需要注意系统兼容
        try {
            // If no settings screen handles the action, the exception is swallowed and the call
            // does nothing.
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 没有可处理的设置界面时忽略
        }
    }

    /**
     * 判断当前应用通知权限是否打开
     * @return 已打开：true，未打开：false
     */
    fun isNotificationEnable(): Boolean {
        // With no context this reports false, so "unknown" reads the same as "disabled".
        val appCompatActivity = ContextUtils.get().context ?: return false
        val manager = appCompatActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return manager.areNotificationsEnabled()
    }

    /**
     * 创建Notification Channel
     *
     * @param id          NotificationChannel的id
     * @param title       NotificationChannel的名称
     * @param desc        NotificationChannel的描述
     * @param importance  NotificationChannel的重要级别
     */
    fun createNotificationChannel(id: String, title: String, desc: String, importance: Int) {
        // With no context no channel is created and the caller is not told.
        val appCompatActivity = ContextUtils.get().context ?: return


            //1:创建渠道
            val manager = appCompatActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //参数1:渠道id   参数2:渠道名称   参数3:渠道重要级别
            val channel = NotificationChannel(id, title, importance)
            //2:设置渠道描述
            channel.description = desc
            //3:创建这个渠道的通知
            manager.createNotificationChannel(channel)
    }

    /**
     * 删除Notification Channel，渠道存在时才删除
     * @param channelId Channel id
     */
    fun deleteNotificationChannel(channelId: String) {
        val appCompatActivity = ContextUtils.get().context ?: return

        val notificationManager = appCompatActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel(channelId)
        // getNotificationChannel returns null for an unknown id, so only an existing channel is
        // deleted.
        if (channel != null) {
            notificationManager.deleteNotificationChannel(channelId)
        }
    }


}
