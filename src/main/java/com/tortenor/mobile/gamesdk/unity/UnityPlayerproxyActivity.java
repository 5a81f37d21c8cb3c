/*
 * Runs the Unity player activity and forwards its Android callbacks to the OverseasSdkProxy
 * singleton, each one after the matching super call. onCreate sets up the SDK, records this
 * instance in the static proxyActivity field that UnityStaticTool.getSafeArea reads, applies full
 * screen and installs UnityStaticSdk.sdkListener. onDestroy clears that field. Configuration and
 * window-focus changes are logged after their super calls but are not forwarded to the SDK.
 * requestDestroyGame ends the whole process from the UI thread.
 */
package com.tortenor.mobile.gamesdk.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.tortenor.mobile.commonbase.logcat.TortenorLogger;
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils;
import com.tortenor.mobile.overseas.frame.OverseasSdkProxy;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlayerproxyActivity extends UnityPlayerActivity {

    /**
     * Holds the most recently created instance for static Unity calls such as getSafeArea; it
     * stays null until the first onCreate and is cleared when that instance is destroyed.
     */
    public static Activity proxyActivity = null;

    /**
     * Set in onCreate and cleared on the first onResume after it; no other code here reads it.
     */
    private boolean firstOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK sees onCreate only after the Unity player's own setup in super.onCreate has run.
        OverseasSdkProxy.Companion.get().onCreate(this, savedInstanceState);
        firstOpen = true;

        proxyActivity = this;

        UIScreenUtils.Companion.setFullScreen(this);

        // Registered on every onCreate, so a recreated activity installs the same static listener
        // again.
        OverseasSdkProxy.Companion.get().setSdkListener(UnityStaticSdk.sdkListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports focus to the Unity player on every start, independent of the window focus
        // callback.
        mUnityPlayer.windowFocusChanged(true);

        OverseasSdkProxy.Companion.get().onStart(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OverseasSdkProxy.Companion.get().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.windowFocusChanged(true);

        OverseasSdkProxy.Companion.get().onResume(this);
        // Full screen is applied again on each resume, through the window overload, not only once
        // in onCreate.
        UIScreenUtils.Companion.setFullScreen(getWindow());

        if (firstOpen) {
            firstOpen = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        OverseasSdkProxy.Companion.get().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OverseasSdkProxy.Companion.get().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverseasSdkProxy.Companion.get().onDestroy(this);
        // Clears the field only if it still points to this instance. If a newer instance ran
        // onCreate before this one is destroyed, that newer reference stays in place.
        if (proxyActivity == this) {
            proxyActivity = null;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode,newConfig);
        OverseasSdkProxy.Companion.get().onMultiWindowModeChanged(isInMultiWindowMode,newConfig);
    }

    private void keepScreenOn() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }

    /**
     * 请求摧毁App
     */
    public void requestDestroyGame() {

        // The kill is posted to the UI thread; killProcess ends the current process by its own
        // pid.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //杀进程
                android.os.Process.killProcess(android.os.Process.myPid());
                //最终关闭整个Java虚拟机
                System.exit(0);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OverseasSdkProxy.Companion.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OverseasSdkProxy.Companion.get().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TortenorLogger.d("onConfigurationChanged var :" + newConfig);
    }

    /**
     * 窗口焦点切换
     *
     * @param hasFocus 是否获取到焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TortenorLogger.d("onWindowFocusChanged var :" + hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OverseasSdkProxy.Companion.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
