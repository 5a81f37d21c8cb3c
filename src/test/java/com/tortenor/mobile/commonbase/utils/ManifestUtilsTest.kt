/*
 * Checks that ManifestUtils reads application meta-data by the requested type, converting where
 * the stored type differs, and falls back to null, the empty string, zero or false when a key is
 * absent or its value does not fit the type asked.
 */
package com.tortenor.mobile.commonbase.utils

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ManifestUtilsTest {

    @Test
    fun metaDataIsReadAsTheTypeAsked() {
        // Robolectric gives each test a fresh application, so the meta-data set below applies only
        // to this test.
        val app = RuntimeEnvironment.getApplication()
        // Android types a meta-data value by its looks: digits become an Int, true/false a Boolean.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putInt("tortenor_channelId", 200)
            putBoolean("tortenor_share", true)
            putString("tortenor_sdkArea", "en")
            putString("tortenor_gameId", "12")
            putFloat("tortenor_splash_fadein_start_alpha", 0.5f)
        }

        // An Int stored value comes back as its decimal string when read as a String.
        assertEquals("200", ManifestUtils.getString(app, "tortenor_channelId"))
        assertEquals(200, ManifestUtils.getInt(app, "tortenor_channelId"))
        // gameId is stored as a String yet read as an Int, so a numeric string is parsed.
        assertEquals(12, ManifestUtils.getInt(app, "tortenor_gameId"))
        assertEquals(true, ManifestUtils.getBoolean(app, "tortenor_share"))
        assertEquals(0.5f, ManifestUtils.getFloat(app, "tortenor_splash_fadein_start_alpha"))
        assertEquals("en", ManifestUtils.getStringByDefault(app, "tortenor_sdkArea"))

        // Absent keys: getString gives null, getStringByDefault the empty string and getInt 0.
        assertEquals(null, ManifestUtils.getString(app, "missing"))
        assertEquals("", ManifestUtils.getStringByDefault(app, "missing"))
        assertEquals(0, ManifestUtils.getInt(app, "missing"))
        // A non-boolean string read as a Boolean yields false instead of throwing.
        assertEquals(false, ManifestUtils.getBoolean(app, "tortenor_sdkArea"))
    }
}
