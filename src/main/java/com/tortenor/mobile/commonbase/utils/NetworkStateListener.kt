/*
 * Callback that hands its implementer a network state as a string.
 */
package com.tortenor.mobile.commonbase.utils

interface NetworkStateListener {

    fun onNetworkChange(networkState: String)

}
