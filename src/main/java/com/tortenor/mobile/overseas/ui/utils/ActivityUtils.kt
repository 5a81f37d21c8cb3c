/*
 * Keeps a process-wide list of activities that callers add and remove, so all of them, or all but
 * the last added, can be finished at once.
 */
package com.tortenor.mobile.overseas.ui.utils

import android.app.Activity

class ActivityUtils {
    private val activitys = ArrayList<Activity>()

    companion object {
        @Volatile
        private var instance: ActivityUtils? = null
        fun get(): ActivityUtils {
            // Double-checked locking on the volatile field creates a single instance even when
            // several threads call get() first.
            return instance ?: synchronized(this) {
                instance ?: ActivityUtils().also { instance = it }
            }
        }
    }

    fun addActivity(activity: Activity) {
        activitys.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activitys.remove(activity)
    }

    fun finishAll() {
        for (activity in activitys) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activitys.clear()
    }

    /**
     * finish 除了最后一个之前的所有Activity
     */
    fun finishAllBeforeActivity() {
        val activitysLength = activitys.size
        // With three entries, indices 0 and 1 are finished and the last added one stays. With zero
        // or one entry the range is empty. Entries are not removed from the list here.
        for (i in 0 until activitysLength - 1) {
            if (!activitys[i].isFinishing) {
                activitys[i].finish()
            }
        }
    }
}
