/*
 * Watches a fixed set of screenshot folders on shared storage and hands each new screenshot to a
 * listener. start builds one FileObserver per folder that exists at that moment, for files created
 * or moved in, and begins watching them. stop ends and drops those observers. When an event names
 * a file whose name contains "screenshot" in any case, the file is decoded into a Bitmap and
 * passed on with its file Uri and path. start appends to the shared list, and only stop clears it.
 */
package com.tortenor.mobile.overseas.frame.receiver

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.FileObserver
import android.provider.MediaStore
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import java.io.File

class ScreenshotObserver(
    private val context: Context,
    private val listener: ScreenshotListener
) {

    private val fileObservers = mutableListOf<FileObserver>()

    // 常见截图目录
    private val screenshotDirs = arrayOf(
        "/storage/emulated/0/Pictures/Screenshots",
        "/storage/emulated/0/DCIM/Screenshots",
        "/storage/emulated/0/DCIM/Screenshot",
        "/storage/emulated/0/Screenshots"
    )

    /**
     * 判断是否为截图文件
     */
    private fun isScreenshotPath(path: String): Boolean {
        // Matching ignores case, so "Screenshot_01.png" passes while "IMG_01.png" does not.
        val lower = path.lowercase()
        return lower.contains("screenshot") || lower.contains("screenshots")
    }

    /**
     * 从 Uri 加载 Bitmap
     */
    private fun loadBitmapFromUri(uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Only content and file schemes are decoded; any other scheme, or a decoding error
            // that is printed and swallowed, gives null.
            if (uri.scheme == "content" || uri.scheme == "file") {
                // API 28 and up decode through ImageDecoder; older versions fall back to the
                // deprecated MediaStore call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val source = ImageDecoder.createSource(context.contentResolver, uri)
                    bitmap = ImageDecoder.decodeBitmap(source)
                } else {
                    @Suppress("DEPRECATION")
                    bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * 创建 FileObserver 监听多个目录
     */
    private fun createFileObservers() {
        for (dir in screenshotDirs) {
            // A folder missing when start runs is not watched, even if it appears later.
            if (File(dir).exists()) {
                val observer = object : FileObserver(dir, FileObserver.CREATE or FileObserver.MOVED_TO) {
                    // FileObserver calls this on its own background thread, so decoding and the
                    // listener call run there, not on the main thread.
                    override fun onEvent(event: Int, path: String?) {
                        path?.let {
                            if (isScreenshotPath(it)) {
                                // path is the name relative to the watched folder, so
                                // "Screenshot_1.png" under .../DCIM/Screenshots becomes
                                // .../DCIM/Screenshots/Screenshot_1.png.
                                val filePath = "$dir/$it"
                                val uri = Uri.fromFile(File(filePath))
                                val bitmap = loadBitmapFromUri(uri)
                                listener.onScreenshotTaken(uri, filePath, bitmap)
                            }
                        }
                    }
                }
                fileObservers.add(observer)
            }
        }
    }

    /**
     * 开始监听
     */
    fun start() {
        try {
            createFileObservers()
            fileObservers.forEach { it.startWatching() }
            TortenorLogger.d("ScreenshotObserver","Started")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止监听
     */
    fun stop() {
        try {
            fileObservers.forEach { it.stopWatching() }
            // Clearing lets a later start build a fresh set rather than reuse the stopped
            // observers.
            fileObservers.clear()
            TortenorLogger.d("ScreenshotObserver","stop")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
