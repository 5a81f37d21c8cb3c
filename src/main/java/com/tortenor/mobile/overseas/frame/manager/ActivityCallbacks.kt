/*
 * Keeps ContextUtils pointed at the Activity that was last created or resumed. The other five
 * lifecycle hooks do nothing. The tracking takes effect only once the object is registered with an
 * Application.
 */
package com.tortenor.mobile.overseas.frame.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tortenor.mobile.commonbase.utils.ContextUtils

/**
 * 应用内Activity的生命周期：把当前Activity交给ContextUtils，供登录等页面使用
 */
class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ContextUtils.get().setCurrentActivity(activity)
    }

    /**
     * Resume runs again whenever an Activity returns to the front. Because of this, the stored
     * reference follows the visible Activity and not only the newest one created.
     */
    override fun onActivityResumed(activity: Activity) {
        ContextUtils.get().setCurrentActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Nothing is cleared here, so the stored Activity stays until another one is created or
     * resumed.
     */
    override fun onActivityDestroyed(activity: Activity) {}
}
