/*
 * Starts the Unity game activity and then sets up CrashReport from the manifest meta-data values
 * CRASH_SIGHT_URL, CRASH_SIGHT_APP_ID and CRASH_SIGHT_ENABLE_DEBUG, setting the server URL before
 * initialization.
 */
package com.solveza.m.en.reverse1999;

import android.os.Bundle;

import com.calrorio.AppUtil;
import com.tortenor.mobile.gamesdk.unity.UnityPlayerproxyActivity;
import com.uqm.crashsight.crashreport.CrashReport;

public class GameActivity extends UnityPlayerproxyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReport.setServerUrl(AppUtil.getAppMetaData("CRASH_SIGHT_URL"));
        String crashSightAppId = AppUtil.getAppMetaData("CRASH_SIGHT_APP_ID");
        // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
        // debug mode is off unless it is set explicitly.
        boolean isDebug = Boolean.parseBoolean(AppUtil.getAppMetaData("CRASH_SIGHT_ENABLE_DEBUG"));
        CrashReport.initCrashReport(getApplicationContext(), crashSightAppId, isDebug);
    }
}
