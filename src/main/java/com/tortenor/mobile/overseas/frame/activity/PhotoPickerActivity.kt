/*
 * Opens the system image picker once, copies the chosen image's bytes into the cache directory and
 * finishes, returning either the file path or a cancel.
 */
package com.tortenor.mobile.overseas.frame.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import java.io.File

/**
 * 截屏分享：让用户从相册选择一张图片，复制到缓存目录后以"picked_image_path"返回路径
 */
class PhotoPickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start: after recreation the picker is already open and its result
        // still arrives.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && uri != null) {
            try {
                // The timestamp in the name keeps earlier picks from being overwritten; the jpg
                // suffix is fixed whatever the source format.
                val file = File(cacheDir, "picked_${System.currentTimeMillis()}.jpg")
                contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                setResult(RESULT_OK, Intent().putExtra(PICKED_IMAGE_PATH, file.absolutePath))
            } catch (e: Exception) {
                e.printStackTrace()
                // Any copy failure reports a cancel instead of a path.
                setResult(RESULT_CANCELED)
            }
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private const val REQUEST_PICK = 1
        const val PICKED_IMAGE_PATH = "picked_image_path"
    }
}
