/*
 * Gives Unity static calls for device facts and settings, most of them passing straight to
 * GameSdkTool. Extra logic sits in a few places. Brightness arrives as a string and is parsed. The
 * safe area needs the activity published by UnityPlayerproxyActivity. Both storage permissions are
 * mapped to the single permission that is checked or requested for the running API level.
 */
package com.tortenor.mobile.gamesdk.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.tortenor.mobile.commonbase.logcat.TortenorLogger;
import com.tortenor.mobile.commonbase.unity.GameSdkTool;
import com.tortenor.mobile.commonbase.utils.ContextUtils;
import com.tortenor.mobile.commonbase.utils.PermissionUtils;
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils;
import com.tortenor.mobile.overseas.frame.activity.RequestPermissionActivity;

public class UnityStaticTool {

    //获取当前网络类型
    public static int getCurrentNetworkType(){
        return GameSdkTool.getCurrentNetworkType("");
    }

    //获取亮度
    public static int getScreenBrightness(){
        return GameSdkTool.getScreenBrightness();
    }

    //修改屏幕亮度
    public static void setScreenBrightness(String valueString){
        TortenorLogger.d("setScreenBrightness valueString :" + valueString);

        // parseInt throws NumberFormatException for null or non-numeric text such as "50%", and
        // nothing here catches it; "128" becomes 128 before it reaches GameSdkTool.
        int value = Integer.parseInt(valueString);
        GameSdkTool.setScreenBrightness(value);
    }

    /**
     * 获取可用内存大小
     */
    public static long getAvailableInternalSize() {
        return GameSdkTool.getAvailableInternalSize();
    }

    /**
     * 获取内存总大小
     */
    public static long getTotalInternalSize() {
        return GameSdkTool.getTotalInternalSize();
    }

    public static int getIntMetaData(String key) {
        // The metadata getters pass the key on unchanged; what happens for a missing key is left
        // to GameSdkTool.
        return GameSdkTool.getIntMetaData(key);
    }

    public static boolean getBoolMetaData(String key) {
        return GameSdkTool.getBoolMetaData(key);
    }



    public static String getStringMetaData(String key) {
        return GameSdkTool.getStringMetaData(key);
    }

    //获取当前 Unity 界面的安全区域
    public static String getSafeArea(){
        // Uses the static activity, which is null before a UnityPlayerproxyActivity is created
        // and after it is destroyed; then "" is returned, as when there is no context.
        Activity activity = UnityPlayerproxyActivity.proxyActivity;
        return activity == null ? "" : GameSdkTool.getSafeArea(activity);
    }


    /**
     * 检查权限
     */
    public static boolean checkPermissions(String permission) {

        //读写外部存储统一按读取图片权限检查
        if("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) || "android.permission.READ_EXTERNAL_STORAGE".equals(permission)){
            // Both storage permissions are checked as the one requestReadAndWritePermission asks
            // for: READ_MEDIA_IMAGES from API 33, READ_EXTERNAL_STORAGE before.
            permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
        }

        // Any other permission string is checked as given.
        boolean isAuth = GameSdkTool.checkPermissions(permission);
        return isAuth;

    }


    /**
     * 打开屏幕常亮
     */
    public static void turnOnScreenLighting() {
        GameSdkTool.turnOnScreenLighting();
    }

    /**
     * 关闭屏幕常亮
     */
    public static void turnOffScreenLighting() {
        GameSdkTool.turnOffScreenLighting();
    }

    /**
     * 请求读写权限
     */
    public static void requestReadAndWritePermission() {

        try {

            // Same API-based choice as checkPermissions, so a later check tests the permission
            // that was requested.
            String permission = "android.permission.READ_EXTERNAL_STORAGE";
            if (Build.VERSION.SDK_INT >= 33) {
                permission = "android.permission.READ_MEDIA_IMAGES";
            }

            // Uses ContextUtils' current activity, not proxyActivity, both for the check and to
            // start the request screen.
            Activity activity = ContextUtils.Companion.get().getActivity();
            boolean permissionAllow = PermissionUtils.Companion.checkPermission(activity, permission);
            // RequestPermissionActivity is started only when the permission is missing; the chosen
            // permission is not put in the intent.
            if (!permissionAllow) {
                Intent intent = new Intent(activity, RequestPermissionActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception from the activity lookup, the check or the launch is reported to
            // CrashSightUtils and printed, then swallowed, so Unity gets no error back.
            CrashSightUtils.Companion.get().postSdkUIJavaException(e.getMessage(), Log.getStackTraceString(e));
            e.printStackTrace();
        }

    }



}
