/*
 * Receives each detected screenshot's uri, path and decoded bitmap, any of which may be null.
 */
package com.tortenor.mobile.overseas.frame.receiver

import android.graphics.Bitmap
import android.net.Uri

interface ScreenshotListener {

    fun onScreenshotTaken(uri: Uri?, filePath: String?, bitmap: Bitmap?)
}
