/*
 * Stand-in for the ThinkingData analytics SDK, which the package registry does not serve: the
 * device and app properties sent with each event, read from the device.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public class TDPresetProperties {
    public String bundle_id;
    /**
     * Carrier stays empty here, whereas the real SDK reads the SIM operator's name from the
     * device.
     */
    public String carrier = "";
    public String device_id;
    public String device_model = Build.MODEL;
    public String manufacture = Build.MANUFACTURER;
    public String network_type;
    public String os = "Android";
    public String os_version = Build.VERSION.RELEASE;
    public int screen_height;
    public int screen_width;
    public String system_language = Locale.getDefault().getLanguage();
    public double zone_offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    public String app_version;
    public String install_time;
    public boolean is_simulator;
    public String ram = "";
    public String disk = "";
    public int fps;

    TDPresetProperties(Context context, String deviceId) {
        bundle_id = context.getPackageName();
        device_id = deviceId;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screen_width = metrics.widthPixels;
        screen_height = metrics.heightPixels;
        try {
            app_version = context.getPackageManager().getPackageInfo(bundle_id, 0).versionName;
            install_time = String.valueOf(context.getPackageManager().getPackageInfo(bundle_id, 0).firstInstallTime);
        } catch (Exception ignored) {
        }
        // Any active network is reported as WIFI and no network as NULL; the real SDK names the
        // actual connection type (WIFI or a mobile generation such as 4G).
        network_type = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork() == null ? "NULL" : "WIFI";
    }

    public JSONObject toEventPresetProperties() {
        JSONObject json = new JSONObject();
        try {
            json.put("#bundle_id", bundle_id).put("#device_id", device_id).put("#device_model", device_model)
                    .put("#manufacturer", manufacture).put("#network_type", network_type).put("#os", os)
                    .put("#os_version", os_version).put("#screen_height", screen_height).put("#screen_width", screen_width)
                    .put("#system_language", system_language).put("#zone_offset", zone_offset).put("#app_version", app_version)
                    .put("#install_time", install_time).put("#simulator", is_simulator);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
