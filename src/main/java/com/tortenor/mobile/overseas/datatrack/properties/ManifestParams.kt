/*
 * Five key strings, each its constant name in lowercase; for example, CMP_ID is "cmp_id".
 */
package com.tortenor.mobile.overseas.datatrack.properties

class ManifestParams{
    companion object {
        const val TORTENOR_APPSFLYER_DEVKEY = "tortenor_appsflyer_devkey"

        const val CMP_ID = "cmp_id"
        const val CMP_DOMAIN = "cmp_domain"
        const val CMP_LANGUAGE = "cmp_language"
        const val CMP_ENABLE = "cmp_enable"

    }
}
