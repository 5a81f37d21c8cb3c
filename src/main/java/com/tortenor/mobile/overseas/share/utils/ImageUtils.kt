/*
 * Pre-share checks for image media. Each method tests one condition. On failure it reports through
 * the optional listener's onError with the platform, a numeric code and a localized message, then
 * returns false so the caller can stop the share. True means the check passed and nothing was
 * reported.
 */
package com.tortenor.mobile.overseas.share.utils

import android.Manifest
import android.os.Build
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.FileUtils
import com.tortenor.mobile.commonbase.utils.PermissionUtils
import com.tortenor.mobile.overseas.share.BpSharePlatform
import com.tortenor.mobile.overseas.share.R
import com.tortenor.mobile.overseas.share.listener.BpShareListener
import com.tortenor.mobile.overseas.share.media.BpShareMedia

class ImageUtils {
    companion object {
        fun checkImageMedia(
            imageMedia: BpShareMedia,
            platform: BpSharePlatform,
            bpShareListener: BpShareListener?,
        ): Boolean {
            // A missing file at imagePath gives code 10001. The message is null when no activity
            // is current, but the error is still sent.
            if (!FileUtils.isFileExists(imageMedia.imagePath)) {
                bpShareListener?.onError(
                    platform,
                    10001,
                    ContextUtils.get().activity?.getString(R.string.overseas_share_image_no_exist)
                )
                return false
            }
            return true
        }

        fun checkPermission(
            imageMedia: BpShareMedia,
            platform: BpSharePlatform,
            bpShareListener: BpShareListener?,
        ): Boolean {
            // Android 13 (TIRAMISU) and later check READ_MEDIA_IMAGES, and older releases check
            // READ_EXTERNAL_STORAGE.
            val permission =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
            // The context must be non-null here because of the !! operator. A denied permission
            // gives code 10006.
            if (!PermissionUtils.checkPermission(ContextUtils.get().context!!, permission)) {
                bpShareListener?.onError(
                    platform,
                    10006,
                    ContextUtils.get().activity?.getString(R.string.overseas_share_read_write_error)
                )
                return false
            }
            return true
        }
    }
}
