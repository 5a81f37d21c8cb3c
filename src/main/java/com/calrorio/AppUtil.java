/*
 * Reads one application meta-data entry through the package manager, taking the context from
 * ContextUtils rather than from the caller.
 */
package com.calrorio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortenor.mobile.commonbase.utils.ContextUtils;

public class AppUtil {
    /**
     * Reads an application meta-data value as text. A missing key, or no context yet, gives "".
     */
    public static String getAppMetaData(String key) {
        try {
            Context context = ContextUtils.Companion.get().getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A manifest may declare no meta-data at all, which leaves the bundle null. A typed
            // value such as an Integer becomes text through toString, so 5 gives "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
