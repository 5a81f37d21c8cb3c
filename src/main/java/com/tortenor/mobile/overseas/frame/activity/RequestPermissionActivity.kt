/*
 * Shows its layout, asks for the image-read permission that matches the API level, and closes
 * whatever the answer. The grant result is not set as an activity result.
 */
package com.tortenor.mobile.overseas.frame.activity

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Bundle
import com.tortenor.mobile.overseas.frame.R

/**
 * 申请读取图片的权限(Android 13起为READ_MEDIA_IMAGES)，结果返回后关闭
 */
class RequestPermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity_requestpermission)
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // The result handler ignores request code 0 and finishes for any code.
        requestPermissions(arrayOf(permission), 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        finish()
    }
}
