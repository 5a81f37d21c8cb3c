/*
 * Classifies the active network by transport and relays connectivity broadcasts to one shared
 * listener. Receivers are kept per context in a map, so a second register for the same context
 * does nothing, and unregister removes only that context's receiver.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 网络类型("NULL"、"WIFI"、"MOBILE")与网络变化广播
 */
object NetworkUtils {

    private var listener: NetworkStateListener? = null
    private val receivers = HashMap<Context, BroadcastReceiver>()

    fun networkType(context: Context?): String {
        // A null context, a missing service or no active network all give "NULL". Wi-Fi is checked
        // before Ethernet, and every other transport is reported as "MOBILE".
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NULL"
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "NULL"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "MOBILE"
        }
    }

    fun setListener(listener: NetworkStateListener) {
        this.listener = listener
    }

    @Suppress("DEPRECATION")
    fun register(context: Context) {
        if (receivers.containsKey(context)) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The listener is read when the broadcast arrives, so calling setListener after
                // register still takes effect.
                listener?.onNetworkChange(networkType(context))
            }
        }
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        receivers[context] = receiver
    }

    fun unregister(context: Context) {
        receivers.remove(context)?.let { context.unregisterReceiver(it) }
    }
}
