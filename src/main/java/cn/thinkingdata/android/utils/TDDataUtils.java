/*
 * Builds and merges JSON property objects for analytics events. getPresetProperties copies the SDK
 * instance's preset device and app fields into a new JSONObject under "#"-prefixed keys.
 * mergeSuperJSONObject lets source keys replace any dest key that matches them ignoring case, then
 * calls mergeJSONObject to do the copy, which turns Date values into formatted text on the way.
 */
package cn.thinkingdata.android.utils;

import android.text.TextUtils;

import cn.thinkingdata.android.TDPresetProperties;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class TDDataUtils {

    public static JSONObject getPresetProperties(ThinkingAnalyticsSDK instance) {
        TDPresetProperties presetProperties = instance.getPresetProperties();
        JSONObject jsonObject = new JSONObject();
        // A failing put ends the copy early, and the object is returned with only the keys written
        // before the failure.
        try {
            // Android's JSONObject.put removes the key when the value is null, so any preset field
            // that is null is simply left out of the result.
            jsonObject.put("#bundle_id", presetProperties.bundle_id);
            jsonObject.put("#carrier", presetProperties.carrier);
            jsonObject.put("#device_id", presetProperties.device_id);
            jsonObject.put("#device_model", presetProperties.device_model);
            jsonObject.put("#manufacturer", presetProperties.manufacture);
            jsonObject.put("#network_type", presetProperties.network_type);
            jsonObject.put("#os", presetProperties.os);
            jsonObject.put("#os_version", presetProperties.os_version);
            jsonObject.put("#screen_height", presetProperties.screen_height);
            jsonObject.put("#screen_width", presetProperties.screen_width);
            jsonObject.put("#system_language", presetProperties.system_language);
            jsonObject.put("#zone_offset", presetProperties.zone_offset);
            jsonObject.put("#app_version", presetProperties.app_version);
            jsonObject.put("#install_time", presetProperties.install_time);
            jsonObject.put("#simulator", presetProperties.is_simulator);
            jsonObject.put("#ram", presetProperties.ram);
            jsonObject.put("#disk", presetProperties.disk);
            jsonObject.put("#fps", presetProperties.fps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies every source entry into dest and overwrites equal keys. Matching here is exact and
     * case-sensitive, so the case-insensitive clearing is left to mergeSuperJSONObject.
     */
    public static void mergeJSONObject(final JSONObject source,
                                       JSONObject dest) {
        try {
            Iterator<String> superPropertiesIterator = source.keys();
            while (superPropertiesIterator.hasNext()) {
                String key = superPropertiesIterator.next();
                Object value = source.get(key);
                // Date values are replaced by TimeUtils.formatDate output using Locale.CHINA,
                // except under the key "$time", which keeps its Date object.
                if (value instanceof Date && !"$time".equals(key)) {
                    value = TimeUtils.formatDate((Date) value, Locale.CHINA);
                }
                dest.put(key, value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null source counts as empty, and a null dest returns the source, or a new empty object,
     * without merging. Example: source {"Level":2} and dest {"level":1,"x":3} give
     * {"x":3,"Level":2}, so the source value and its casing win.
     */
    public static JSONObject mergeSuperJSONObject(final JSONObject source,
                                                  JSONObject dest) {
        JSONObject superProperties = source;
        if (superProperties == null) {
            superProperties = new JSONObject();
        }
        if (dest == null) {
            return superProperties;
        }
        try {
            Iterator<String> superPropertiesIterator = superProperties.keys();

            while (superPropertiesIterator.hasNext()) {
                String key = superPropertiesIterator.next();
                Iterator<String> it = dest.keys();

                while (it.hasNext()) {
                    String ks = it.next();
                    // Each source key scans every dest key and removes case-insensitive matches
                    // through the key iterator, so no two keys that differ only in case survive
                    // the copy. Empty source keys remove nothing.
                    if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase(ks)) {
                        it.remove();
                    }
                }
            }
            mergeJSONObject(superProperties, dest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // On an exception dest is returned as far as it was changed, possibly with keys removed
        // but not yet replaced.
        return dest;
    }
}
