/*
 * Checks runtime permissions, shows a shared explanation dialog that cannot be cancelled, and then
 * requests storage, location or package-query permissions from whichever activity ContextUtils
 * currently returns. Each request path first checks the current grants. It then shows the dialog
 * through one of the note-specific wrappers and asks for the permissions only from the sure
 * callback. The location path also keeps a Boolean in a preferences file. Once the user cancels or
 * is denied, that dialog is not offered again until a call finds both location permissions
 * granted.
 */
package com.tortenor.mobile.commonbase.utils

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortenor.mobile.commonbase.R
import com.tortenor.mobile.commonbase.enum_.PermissionsEnum
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

class PermissionUtils {
    companion object {

        /**
         * Holds the preferences file and key for the location flag. True means the location dialog
         * was cancelled or the request was denied; false means both permissions were found
         * granted.
         */
        private const val PREFERENCE_FILE__PERMISSION = "permission_file"
        private const val PREFERENCE_KEY__LOCATION = "location_permission"

        /**
         * Compares against PERMISSION_GRANTED, so any other result from checkSelfPermission gives
         * false.
         */
        fun checkPermission(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }

        // 动态申请读写权限
        fun requestReadAndWritePermission() {
            try {
                val appCompatActivity = ContextUtils.get().activity ?: return
                // The dialog appears if either storage permission is missing. The sure callback
                // re-reads the current activity and asks for both with request code 0, so the
                // result arrives in that activity's onRequestPermissionsResult. Cancelling
                // requests nothing.
                if (!checkPermission(appCompatActivity, "android.permission.READ_EXTERNAL_STORAGE") ||
                    !checkPermission(appCompatActivity, "android.permission.WRITE_EXTERNAL_STORAGE")
                ) {
                    showCheckReadFilePermissionDialog(onSure = {
                        ContextUtils.get().activity
                            ?.requestPermissions(
                                arrayOf(
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                                ), 0
                            )
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 获取位置信息权限
        fun requestLocationPermission() {
            try {
                val appCompatActivity = ContextUtils.get().activity ?: return
                if (!checkPermission(appCompatActivity, "android.permission.ACCESS_FINE_LOCATION") ||
                    !checkPermission(appCompatActivity, "android.permission.ACCESS_COARSE_LOCATION")) {
                    // Once the flag is true, later calls stop here with no dialog and no request,
                    // until a call that finds both permissions granted clears it.
                    if (isAlreadyShowCheckLocationPermissionDialog()) return
                    // Cancelling sets the flag and shows a toast. Confirming requests both
                    // permissions through RxPermissions, which emits a single true only when all
                    // of them are granted.
                    showCheckLocationPermissionDialog(onCancel = {
                        setShowCheckLocationPermissionDialogFlag(true)
                        ToastUtils.show("获取位置信息失败，可前往应用权限管理中，允许游戏使用该权限")
                    }, onSure = {
                        val appCompatActivity = ContextUtils.get().activity ?: return@showCheckLocationPermissionDialog
                        RxPermissions(appCompatActivity)
                            .request("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                            .subscribe { granted ->
                                if (granted) {
                                    // With both granted, the location is fetched at once. A denial
                                    // is treated like a cancel: it sets the flag and shows the
                                    // same toast.
                                    LocationUtils.getLocation()
                                } else {
                                    setShowCheckLocationPermissionDialogFlag(true)
                                    ToastUtils.show("获取位置信息失败，可前往应用权限管理中，允许游戏使用该权限")
                                }
                            }
                    })
                } else {
                    // Both permissions are already granted here, so the flag is cleared and a
                    // later revocation can show the dialog again.
                    setShowCheckLocationPermissionDialogFlag(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun requestReadInstallAppPermission() {
            try {
                // Requests the string form of the enum entry with request code 0, with no dialog
                // and no prior check. It does nothing when there is no current activity.
                ContextUtils.get().activity
                    ?.requestPermissions(arrayOf(PermissionsEnum.QUERY_ALL_PACKAGES.toString()), 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Builds the dialog from the permission layout with the given note. Back and outside
         * touches cannot dismiss it, so only its two buttons close it, and each dismisses before
         * running its callback. With no current activity it returns without calling either
         * callback, unlike the wrappers below.
         */
        fun showCheckPermissionDialog(note: String, onCancel: (() -> Unit)? = null, onSure: (() -> Unit)? = null) {
            val appCompatActivity = ContextUtils.get().activity
                ?: return
            val view = LayoutInflater.from(appCompatActivity).inflate(R.layout.common_base__permission_dialog, null)
            val dialog = AlertDialog.Builder(appCompatActivity, R.style.common_base_dialog_permission)
                .setView(view).create()
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            view?.findViewById<TextView>(R.id.common_base__dialog_permission_note_id)?.text = note
            view?.findViewById<Button>(R.id.common_base__dialog_permission_cancel_btn_id)?.let {
                it.setOnClickListener {
                    dialog?.dismiss()
                    onCancel?.invoke()
                }
            }
            view?.findViewById<Button>(R.id.common_base__dialog_permission_sure_btn_id)?.let {
                it.setOnClickListener {
                    dialog?.dismiss()
                    onSure?.invoke()
                }
            }
            dialog.show()
        }

        /**
         * 显示读取文件权限申请弹窗
         */
        fun showCheckReadFilePermissionDialog(onCancel: (() -> Unit)? = null, onSure: (() -> Unit)? = null) {
            // With no activity the cancel callback runs at once, so the location path still
            // records the refusal and shows its toast.
            val appCompatActivity = ContextUtils.get().activity
            if (appCompatActivity == null) {
                onCancel?.invoke()
                return
            }

            val note = appCompatActivity.getString(R.string.tortenor_permission_dialog_text_read_file)
            showCheckPermissionDialog(note, onCancel, onSure)
        }

        /**
         * 显示通知权限申请弹窗
         */
        fun showCheckNotificationPermissionDialog(onCancel: (() -> Unit)? = null, onSure: (() -> Unit)? = null) {
            val appCompatActivity = ContextUtils.get().activity
            if (appCompatActivity == null) {
                onCancel?.invoke()
                return
            }

            val note = appCompatActivity.getString(R.string.tortenor_permission_dialog_text_notification)
            showCheckPermissionDialog(note, onCancel, onSure)
        }


        /**
         * 显示定位权限申请弹窗
         */
        fun showCheckLocationPermissionDialog(onCancel: (() -> Unit)? = null, onSure: (() -> Unit)? = null) {
            val appCompatActivity = ContextUtils.get().activity
            if (appCompatActivity == null) {
                onCancel?.invoke()
                return
            }

            val note = appCompatActivity.getString(R.string.tortenor_permission_dialog_text_location)
            showCheckPermissionDialog(note, onCancel, onSure)
        }

        /**
         * Both flag helpers read and write through ContextUtils' context rather than the activity.
         */
        private fun isAlreadyShowCheckLocationPermissionDialog(): Boolean = SharedPreferencesUtils.getBoolean(ContextUtils.get().context, PREFERENCE_FILE__PERMISSION, PREFERENCE_KEY__LOCATION)

        private fun setShowCheckLocationPermissionDialogFlag(flag: Boolean) = SharedPreferencesUtils.setBoolean(ContextUtils.get().context, PREFERENCE_FILE__PERMISSION, PREFERENCE_KEY__LOCATION, flag)

    }
}
