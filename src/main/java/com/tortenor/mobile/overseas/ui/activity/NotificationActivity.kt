/*
 * Closes itself whenever it is created, resumed or given a new intent, and hides the system bars
 * while it is briefly visible. The isFinishing checks skip finish once closing is already under
 * way.
 */
package com.tortenor.mobile.overseas.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils

class NotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        finish()
    }

    override fun onResume() {
        super.onResume()
        UIScreenUtils.hideSystemBars(window)
        if (!isFinishing) finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (!isFinishing) finish()
    }
}
