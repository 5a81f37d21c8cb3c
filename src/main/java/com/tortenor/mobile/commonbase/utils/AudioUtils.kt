/*
 * Maps the music stream volume to and from a 0–100 percentage through a lazily obtained
 * AudioManager; when none is available, reads give 0 and writes do nothing.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.media.AudioManager
import android.os.Build

/**
 * 音量工具类
 */
object AudioUtils {

    /**
     * Resolved once, on first use, from the current activity; if that yields null it stays null
     * for the life of the object.
     */
    private val audioManager: AudioManager? by lazy {
        ContextUtils.get().activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    private const val STREAM_TYPE = AudioManager.STREAM_MUSIC


    private fun getMaxSystemVolume(): Int {
        return audioManager?.getStreamMaxVolume(STREAM_TYPE) ?: if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            15
        } else {
            150
        }
    }

    /**
     * 获取系统音量。如果找不到系统音量，则返回0，设置函数无效
     */
    fun getSystemMediaVolume(): Int {
        val curVolume: Int = audioManager?.getStreamVolume(STREAM_TYPE) ?: 0
        // Example: a volume of 7 out of a maximum of 15 gives 46.67, which rounds to 47.
        return Math.rint(curVolume * 100.0 / getMaxSystemVolume()).toInt()
    }

    fun setSystemMediaVolume(newVolume: Int) {
        val mappingValue = if (newVolume <= 0) {
            0
        } else if (newVolume >= 100) {
            100
        } else {
            newVolume
        }
        val setVolumeValue = Math.rint(mappingValue * getMaxSystemVolume() / 100.0).toInt()
        audioManager?.setStreamVolume(STREAM_TYPE, setVolumeValue, 0)
    }


}
