/*
 * Static bridge that lets the Unity side report analytics. JSON strings from the caller are parsed
 * into maps and handed to DataTrackManager. Role login also sets profile fields for the channel
 * and the account.
 */
package com.tortenor.mobile.gamesdk.unity.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortenor.mobile.commonbase.logcat.TortenorLogger;
import com.tortenor.mobile.commonbase.supportlib.JsonBox;
import com.tortenor.mobile.commonbase.utils.ContextUtils;
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig;
import com.tortenor.mobile.overseas.datatrack.DataTrackManager;
import com.tortenor.mobile.overseas.frame.OverseasSdkProxy;
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig;

import java.util.HashMap;

class UnityDataTrackProxy {

    //记录角色登陆状态
    public static void roleLogin(String roleId) {

        // A null or empty role id ends the call before anything is logged or tracked.
        if (TextUtils.isEmpty(roleId)) {

            return;
        }
        TortenorLogger.dInModule("roleId :" + roleId);

        DataTrackManager.Companion.get().trackUserlogin(roleId);

        HashMap<String, Object> map = new HashMap<>();
        map.put("app_subchannelid", BaseSdkLocalConfig.Companion.get().getSubChannelId());
        map.put("app_channelid", SdkLocalConfig.Companion.get().getXfChannelId(ContextUtils.Companion.get().getContext()));
        // account_firstlogin_time is added only when the SDK has user info; otherwise the profile
        // carries just the two channel ids.
        if (OverseasSdkProxy.get().getUserInfo() != null) {
            map.put("account_firstlogin_time", OverseasSdkProxy.get().getUserInfo().getFirstJoinTime());
        }
        DataTrackManager.Companion.get().profileSet(
                map
        );
    }

    public static void track(String trackEventName, String jsonStingMap) {

        TortenorLogger.dInModule("trackEventName :" + trackEventName + ", propertiesStringJson : " + jsonStingMap);


        // The shared parser is cast to Gson, so it must be a Gson instance or this throws
        // ClassCastException. JSON numbers come out as Double, so {"level":5} gives level=5.0. A
        // null string makes fromJson return null, and that null is passed on as the map.
        HashMap<String, Object> propertiesMap = ((Gson) JsonBox.Companion.get().getJsonParser()).fromJson(
                jsonStingMap, new TypeToken<HashMap<String, Object>>() {
                }.getType());

        DataTrackManager.Companion.get().track(trackEventName, propertiesMap);
    }

    public static String getDataTrackProperties() {

        return DataTrackManager.Companion.get().getDataTrackProperties();
    }

    public static void profileSet(String jsonStingMap) {

        // Parsed the same way as in track, with the same Double numbers and the same null result
        // for a null string.
        HashMap<String, Object> propertiesMap = ((Gson) JsonBox.Companion.get().getJsonParser()).fromJson(
                jsonStingMap, new TypeToken<HashMap<String, Object>>() {
                }.getType());
        DataTrackManager.Companion.get().profileSet(propertiesMap);
    }

    /*
     * 获取debug标记
     * */
    public static boolean getDebugFlag() {

        return TortenorLogger.Companion.isDebugLog();
    }

}
