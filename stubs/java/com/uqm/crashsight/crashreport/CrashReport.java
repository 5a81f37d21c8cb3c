/*
 * Stand-in for the CrashSight crash-report SDK, a reporting service that the package registry
 * does not serve and that is not rebuilt here: only the members this project calls. It keeps what
 * it is given and writes each reported exception to the log instead of sending it.
 */
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public final class CrashReport {
    private static final String TAG = "CrashSight";
    private static final Map<String, String> userData = new HashMap<>();
    private static String serverUrl;
    private static String appId;

    private CrashReport() {
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void initCrashReport(Context context, String crashSightAppId, boolean isDebug) {
        appId = crashSightAppId;
        Log.i(TAG, "init " + appId + " at " + serverUrl + (isDebug ? " (debug)" : ""));
    }

    public static void setAppChannel(Context context, String channel) {
        userData.put("channel", channel);
    }

    public static void setAppVersion(String version) {
        userData.put("version", version);
    }

    public static void setUserId(String userId) {
        userData.put("userId", userId);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static boolean setJavascriptMonitor(WebView webView, boolean autoInject) {
        return false;
    }

    public static void postException(int category, String errorType, String errorMsg, String stack, Map<String, String> extraInfo) {
        Log.w(TAG, "exception " + category + " " + errorType + ": " + errorMsg + " " + userData + " " + extraInfo);
    }
}
