/*
 * Holds stop-service notice data: title, subtitle, text lines, maintenance flag, countdown and end
 * timestamp.
 */
package com.tortenor.mobile.overseas.frame.http.response

class StopServiceResultBean {
    var countDownSeconds: Long? = null
    var endTimeStamp: Long? = null
    var inMaintenance = false
    var lines: List<String>? = null
    var subtitle = ""
    var title = ""
}
