package com.solveza.m.en.reverse1999;

import android.app.Application;

import com.tortenor.mobile.commonbase.utils.ContextUtils;
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig;
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils;
import com.tortenor.mobile.overseas.frame.OverseasSdkProxy;
import com.tortenor.mobile.overseas.frame.http.host.HostManager;
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig;

/**
 * Starts the SDK: the context, both local configs and the frame hosts come first, since the
 * channel created by applicationOnCreate reads them.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtils.Companion.get().initApplication(this);
        BaseSdkLocalConfig.Companion.get().initLocalSetting(this);
        SdkLocalConfig.Companion.get().initLocalSetting(this);
        HostManager.Companion.get().initUrls(this);
        CrashSightUtils.Companion.get().initCrashSight(this);
        OverseasSdkProxy.Companion.get().applicationOnCreate(this);
    }
}
