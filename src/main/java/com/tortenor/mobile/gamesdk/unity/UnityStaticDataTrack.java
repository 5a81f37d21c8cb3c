/*
 * Exposes static entry points that Unity calls with JSON strings. They parse the strings into maps
 * with the Gson instance from JsonBox and pass event names and property maps to the
 * DataTrackManager singleton. track and trackOnce expect a two-level payload in which the
 * properties are a JSON string inside the outer object. The media, pay and channel methods take
 * one flat object that also carries eventName. roleLogin records a login and then sets profile
 * properties. Malformed JSON makes Gson throw, and nothing here catches it.
 */
package com.tortenor.mobile.gamesdk.unity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortenor.mobile.commonbase.logcat.TortenorLogger;
import com.tortenor.mobile.commonbase.supportlib.JsonBox;
import com.tortenor.mobile.commonbase.utils.ContextUtils;
import com.tortenor.mobile.commonbase.utils.StringUtils;
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig;
import com.tortenor.mobile.overseas.datatrack.DataTrackManager;
import com.tortenor.mobile.overseas.frame.OverseasSdkProxy;
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig;

import java.util.HashMap;

public class UnityStaticDataTrack {

    /**
     * These keys of the outer object are read by track and trackOnce; the media methods use the
     * same "eventName" as a literal.
     */
    public static final String EVENTNAME_KEY = "eventName";
    public static final String PROPERTIES_KEY = "propertiesStringJson";



    public static void roleLogin(String roleId) {

        // Empty or null role ids are dropped before any login tracking or profile update.
        if (TextUtils.isEmpty(roleId)) {
            return;
        }

        TortenorLogger.dInModule("roleId :" + roleId);
        DataTrackManager.Companion.get().trackUserlogin(roleId);

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("app_subchannelid", BaseSdkLocalConfig.Companion.get().getSubChannelId());
        // Both channel ids go into the profile on every login and are read from local config at
        // call time.
        properties.put("app_channelid", SdkLocalConfig.Companion.get().getXfChannelId(ContextUtils.Companion.get().getContext()));

        // Register time is added only when user info exists; without it the profile still gets
        // both channel ids.
        if(OverseasSdkProxy.get().getUserInfo() != null) {
            properties.put("account_register_time", OverseasSdkProxy.get().getUserInfo().getRegisterTime());
        }

        DataTrackManager.Companion.get().profileSet(properties);
    }


    public static void track(String trackInfo) {

        TortenorLogger.d("unity - track :" + trackInfo);

        if (StringUtils.isEmptyOrNull(trackInfo)) {
            return;
        }

        Gson gson = (Gson) JsonBox.Companion.get().getJsonParser();
        // The outer object is parsed as String to String, so propertiesStringJson must arrive as
        // an escaped string value. For example,
        // {"eventName":"level_up","propertiesStringJson":"{\"level\":5}"} gives the event level_up
        // and, below, the properties {level: 5}.
        HashMap<String, String> trackInfoMap = gson.fromJson(trackInfo, new TypeToken<HashMap<String, String>>() {}.getType());

        String trackEventName = trackInfoMap.get(EVENTNAME_KEY);

        String propertiesStringJson = trackInfoMap.get(PROPERTIES_KEY);

        TortenorLogger.d("trackEventName :" + trackEventName + ", propertiesStringJson : " + propertiesStringJson);

        // When propertiesStringJson is absent, fromJson receives null and returns null, so the
        // event is tracked with null properties.
        HashMap<String, Object> properties = gson.fromJson(propertiesStringJson, new TypeToken<HashMap<String, Object>>() {}.getType());

        DataTrackManager.Companion.get().track(trackEventName, properties);
    }


    public static void trackOnce(String trackInfo) {

        TortenorLogger.d("unity - trackOnce :" + trackInfo);

        if (StringUtils.isEmptyOrNull(trackInfo)) {
            return;
        }

        Gson gson = (Gson) JsonBox.Companion.get().getJsonParser();
        HashMap<String, String> trackInfoMap = gson.fromJson(trackInfo, new TypeToken<HashMap<String, String>>() {}.getType());

        String trackEventName = trackInfoMap.get(EVENTNAME_KEY);

        String propertiesStringJson = trackInfoMap.get(PROPERTIES_KEY);

        TortenorLogger.d("trackEventName :" + trackEventName + ", propertiesStringJson : " + propertiesStringJson);

        // Parsing is the same as in track; only the final call differs, going to trackOnce.
        HashMap<String, Object> properties = gson.fromJson(propertiesStringJson, new TypeToken<HashMap<String, Object>>() {}.getType());

        DataTrackManager.Companion.get().trackOnce(trackEventName, properties);
    }

    public static String getDataTrackProperties() {
        TortenorLogger.d("unity - getDataTrackProperties");
        return DataTrackManager.Companion.get().getDataTrackProperties();
    }

    public static void profileSet(String properties) {

        TortenorLogger.d("unity - profileSet:" + properties);

        Gson gson = (Gson) JsonBox.Companion.get().getJsonParser();

        // Unlike the other parsing methods, no empty check comes first here; null input yields a
        // null map passed to profileSet.
        HashMap<String, Object> propertiesMap = gson.fromJson(properties, new TypeToken<HashMap<String, Object>>() {}.getType());

        DataTrackManager.Companion.get().profileSet(propertiesMap);
    }


    public static boolean getDebugFlag() {
        boolean isDebug = TortenorLogger.Companion.isDebugLog();
        return isDebug;
    }

    public static void trackMediaEvent(String properties) {
        TortenorLogger.d("unity - trackMediaEvent:" + properties);

        if (StringUtils.isEmptyOrNull(properties)) {
            return;
        }

        Gson gson = (Gson) JsonBox.Companion.get().getJsonParser();
        HashMap<String, Object> propertiesMap = gson.fromJson(properties, new TypeToken<HashMap<String, Object>>() {}.getType());

        // The cast needs eventName to be a JSON string; a number there throws ClassCastException.
        // The name also stays inside the map: {"eventName":"purchase","amount":9.99} passes the
        // event purchase with both keys.
        String eventName = (String) propertiesMap.get("eventName");

        DataTrackManager.Companion.get().trackMediaEvent(eventName, propertiesMap);
    }

    public static void trackMediaPayEvent(String properties) {
        TortenorLogger.d("unity - trackMediaPayEvent:" + properties);

        if (StringUtils.isEmptyOrNull(properties)) {
            return;
        }

        Gson gson = (Gson) JsonBox.Companion.get().getJsonParser();
        HashMap<String, Object> propertiesMap = gson.fromJson(properties, new TypeToken<HashMap<String, Object>>() {}.getType());

        // Same flat format as trackMediaEvent; eventName is read from the map and also kept in the
        // map passed on.
        String eventName = (String) propertiesMap.get("eventName");

        DataTrackManager.Companion.get().trackMediaPayEvent(eventName, propertiesMap);
    }

    public static void trackChannelEvent(String properties) {
        TortenorLogger.d("unity - trackChannelEvent:" + properties);

        if (StringUtils.isEmptyOrNull(properties)) {
            return;
        }

        Gson gson = (Gson) JsonBox.Companion.get().getJsonParser();
        HashMap<String, Object> propertiesMap = gson.fromJson(properties, new TypeToken<HashMap<String, Object>>() {}.getType());

        // Same flat format again; only the DataTrackManager method differs.
        String eventName = (String) propertiesMap.get("eventName");

        DataTrackManager.Companion.get().trackChannelEvent(eventName, propertiesMap);
    }

    public static boolean isShowCmpBannerButton() {
        // The value is read from DataTrackManager on each call and logged before returning;
        // nothing is cached here.
        boolean isShowCmpBannerButton = DataTrackManager.Companion.get().isShowCmpBannerButton();
        TortenorLogger.d("unity - isShowCmpBannerButton:" + isShowCmpBannerButton);
        return isShowCmpBannerButton;
    }

    public static void openCmpBanner() {
        TortenorLogger.d("unity - openCmpBanner");
        DataTrackManager.Companion.get().openCmpBanner();
    }


}
