/*
 * Counts request failures per registered host and asks a listener to switch host after FAIL_COUNT
 * of them. Each key maps to a url, an error count and a listener, and updateHostMap writes all
 * three together. Every method synchronizes on the one shared instance, so switchHost runs under
 * that lock.
 */
package com.tortenor.mobile.http

import com.tortenor.mobile.commonbase.logcat.TortenorLogger

class SwitchHostUtils private constructor() {
    private val hostMap: MutableMap<String, String> = mutableMapOf()
    private val hostErrorCountMap: MutableMap<String, Int> = mutableMapOf()
    private val hostListenerMap: MutableMap<String, SwitchHostListener> = mutableMapOf()

    @Synchronized
    fun updateHostMap(hostKey: String, hostUrl: String, listener: SwitchHostListener) {
        hostMap[hostKey] = hostUrl
        hostErrorCountMap[hostKey] = 0
        hostListenerMap[hostKey] = listener
    }

    @Synchronized
    fun updateHostErrorCount(hostUrl: String) {
        for (map in hostMap) {
            // Matches when the given url contains a registered url, the reverse of
            // updateJointHostErrorCount, and it never changes a count.
            if (hostUrl.contains(map.value)) {
                if (hostErrorCountMap[map.key] == null) {
                    return
                }
                if ((hostErrorCountMap[map.key] ?: 0) >= FAIL_COUNT) {
                    hostListenerMap[map.key]?.switchHost(map.key)
                }
            }
        }
    }

    /**
     * 连续3次根据通用域名做失败次数统计
     */
    @Synchronized
    fun updateJointHostErrorCount(hostUrl: String) {
        for (map in hostMap) {
            if (map.value.contains(hostUrl)) {
                if (hostErrorCountMap[map.key] == null) {
                    return
                } else {
                    // Example: three failures for a matching host give counts 1, 2 and 3; the
                    // third calls switchHost and resets the count to 0.
                    hostErrorCountMap[map.key] = hostErrorCountMap[map.key]!!.plus(1)//失败次数累计
                    TortenorLogger.d(hostUrl + " 失败次数: " + hostErrorCountMap[map.key].toString())
                }
                if (hostErrorCountMap[map.key]!! >= FAIL_COUNT) {
                    hostListenerMap[map.key]?.switchHost(map.key)//切换通用域名
                    TortenorLogger.d("$hostUrl 失败达到切换域名的累计次数${FAIL_COUNT},切换域名")
                    hostErrorCountMap[map.key] = 0//切换域名后，计数重置为0，目的是可以在连续3次去重置计数
                }
            }
        }
    }

    companion object {
        const val FAIL_COUNT = 3

        @Volatile
        private var instance: SwitchHostUtils? = null
        /**
         * The volatile field lets the unlocked read see a fully built instance, and the locked
         * re-check stops a second one being created.
         */
        fun get(): SwitchHostUtils =
            instance ?: synchronized(this) {
                instance ?: SwitchHostUtils().also { instance = it }
            }

    }
}
