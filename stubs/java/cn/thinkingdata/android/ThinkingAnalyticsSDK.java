/*
 * Stand-in for the ThinkingData analytics SDK, which the package registry does not serve: only
 * the members this project calls. Events and user properties are sent as JSON to the configured
 * tracking server's /sync path, one POST per event, from a background thread.
 */
package cn.thinkingdata.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static boolean trackLog;

    public enum AutoTrackEventType {APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN, APP_INSTALL, APP_CRASH}

    private final TDConfig config;
    private final SharedPreferences preferences;
    private final List<Class<?>> ignoredActivities = new ArrayList<>();
    private JSONObject superProperties = new JSONObject();
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        preferences = config.context.getSharedPreferences("thinking_data_" + config.appId, Context.MODE_PRIVATE);
        if (preferences.getString("distinct_id", null) == null) {
            preferences.edit().putString("distinct_id", UUID.randomUUID().toString()).apply();
        }
        accountId = preferences.getString("account_id", null);
    }

    /**
     * Builds a new instance on every call, whereas the real SDK hands back one shared instance per
     * app id. So here two calls give two objects whose super properties and auto-tracking are
     * separate; only the distinct and account ids are shared, through the preferences file.
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public String getDistinctId() {
        return preferences.getString("distinct_id", null);
    }

    public String getDeviceId() {
        return getDistinctId();
    }

    public TDPresetProperties getPresetProperties() {
        return new TDPresetProperties(config.context, getDeviceId());
    }

    public synchronized JSONObject getSuperProperties() {
        try {
            return new JSONObject(superProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    public synchronized void unsetSuperProperty(String key) {
        superProperties.remove(key);
    }

    public void login(String accountId) {
        this.accountId = accountId;
        preferences.edit().putString("account_id", accountId).apply();
    }

    public void logout() {
        accountId = null;
        preferences.edit().remove("account_id").apply();
    }

    public void track(String eventName) {
        track(eventName, new JSONObject());
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject merged = getSuperProperties();
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        send("track", eventName, merged);
    }

    public void user_set(JSONObject properties) {
        send("user_set", null, properties);
    }

    public void trackAppInstall() {
        track("ta_app_install");
    }

    /** Fragments are not followed by this replacement: only activities are. */
    public void trackFragmentAppViewScreen() {
    }

    public void ignoreAutoTrackActivities(List<Class<?>> activities) {
        ignoredActivities.addAll(activities);
    }

    /** Tracks ta_app_view when an activity that is not ignored comes to the front, and ta_app_end when it leaves. */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        ((Application) config.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (eventTypes.contains(AutoTrackEventType.APP_VIEW_SCREEN) && !ignoredActivities.contains(activity.getClass())) {
                    trackScreen("ta_app_view", activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // ta_app_end is tracked on every activity stop, not only when the whole app goes
                // to the background as in the real SDK. APP_START, APP_INSTALL, APP_CLICK and
                // APP_CRASH in the list have no effect here, unlike the real SDK, which tracks
                // them automatically.
                if (eventTypes.contains(AutoTrackEventType.APP_END) && !ignoredActivities.contains(activity.getClass())) {
                    trackScreen("ta_app_end", activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void trackScreen(String eventName, Activity activity) {
        try {
            track(eventName, new JSONObject().put("#screen_name", activity.getClass().getName()));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    private void send(String type, String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject()
                    .put("#type", type)
                    .put("#time", System.currentTimeMillis())
                    .put("#distinct_id", getDistinctId())
                    .putOpt("#account_id", accountId)
                    .putOpt("#event_name", eventName)
                    .put("properties", properties);
            JSONObject body = new JSONObject().put("#app_id", config.appId).put("data", new JSONArray().put(event));
            if (trackLog) {
                Log.d(TAG, body.toString());
            }
            if (config.serverUrl == null || config.serverUrl.isEmpty()) {
                return;
            }
            sender.execute(() -> post(body.toString()));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    private void post(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(config.serverUrl + "/sync").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "send failed: " + e.getMessage());
        }
    }
}
