/*
 * Stand-in for the AIHelp customer service SDK (net.aihelp), which is not served by the package
 * registry; it has only the members this project calls. The customer service is not reachable.
 */
package net.aihelp.init;

import android.content.Context;
import android.util.Log;

import net.aihelp.config.UserConfig;

/**
 * Keeps what it is told (app, domain, language, current user) and logs each call. Nothing is
 * shown: show() only logs, since the service cannot be reached. Initialisation is reported as
 * failed to the callback.
 */
public final class AIHelpSupport {

    private static final String TAG = "AIHelpSupport";
    private static final String NOT_REACHABLE = "customer service is not reachable";

    private static String appId;
    private static String domain;
    private static String language;
    private static UserConfig user;
    private static boolean initialised;
    private static boolean logging;
    private static OnAIHelpInitializedCallback initializedCallback;

    private AIHelpSupport() {
    }

    /** Told once initialisation has finished, with whether it succeeded. */
    public interface OnAIHelpInitializedCallback {
        void onAIHelpInitialized(boolean isSuccess, String message);
    }

    public static synchronized void init(Context context, String appKey, String domain, String appId, String language) {
        AIHelpSupport.appId = appId;
        AIHelpSupport.domain = domain;
        AIHelpSupport.language = language;
        initialised = true;
        log("init appId=" + appId + " domain=" + domain + " language=" + language);
        reportInitialised();
    }

    /** Told at once if init has already run, otherwise when it runs. */
    public static synchronized void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        if (initialised) {
            reportInitialised();
        }
    }

    public static synchronized void enableLogging(boolean enable) {
        logging = enable;
    }

    public static synchronized void updateUserInfo(UserConfig userConfig) {
        user = userConfig;
        log("updateUserInfo " + userConfig);
    }

    public static synchronized void resetUserInfo() {
        user = null;
        log("resetUserInfo");
    }

    public static synchronized void updateSDKLanguage(String language) {
        AIHelpSupport.language = language;
        log("updateSDKLanguage " + language);
    }

    /** Shows nothing: the service is not reachable. */
    public static synchronized void show(String entranceId) {
        Log.w(TAG, "show " + entranceId + " for appId=" + appId + " domain=" + domain + " language=" + language
                + " user=" + user + ": " + NOT_REACHABLE);
    }

    private static void reportInitialised() {
        if (initializedCallback != null) {
            initializedCallback.onAIHelpInitialized(false, NOT_REACHABLE);
        }
    }

    private static void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
