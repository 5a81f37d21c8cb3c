/*
 * Two entry modes; each value is lowercase, e.g. Click is "click".
 */
package com.tortenor.mobile.overseas.datatrack.properties

enum class EntranceEnum(val value: String) {
    AUTO("auto"),
    Click("click");
}
