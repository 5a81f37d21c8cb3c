/*
 * Wraps NFC foreground dispatch for one activity and reads a URI from NDEF tags. initNfcListener
 * must run first, because it stores the adapter and the PendingIntent that the later open and
 * close calls share; without it those calls do nothing. parseNfc takes a Tag, reads its NDEF
 * message from the cache or by connecting, and returns the first record that converts to a URI, or
 * an empty string.
 */
package com.tortenor.mobile.commonbase.utils

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils

import java.io.IOException

object NfcUtils {

    const val SP_NFC_FILE = "nfc_file"
    const val SP_NFC_RESULT_KEY = "nfc_result"

    //nfc适配器
    private var nfcAdapter: NfcAdapter? = null

    //pIntent与nfcAdapter建立关系，NFC读取完毕之后要显示的界面
    private var pIntent: PendingIntent? = null

    private fun generateAdapter(activity: Activity): NfcAdapter? {
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        // 判断设备是否支持NFC功能
        if (adapter == null) {
            TortenorLogger.d("当前设备不支持NFC")
            return null
        }
        // 判断NFC功能是否已启用，如果未启用，可以通过ACTION_NFC_SETTINGS打开系统设置界面以启用NFC功能
        if (!adapter.isEnabled) {
            TortenorLogger.d("请在系统设置中先启用NFC功能")
        }
        // A disabled adapter is still returned and only logged, so the dispatch calls can run on
        // an adapter that is switched off.
        return adapter
    }


    /**
     * 初始化监听
     */
    fun initNfcListener(activity: Activity) {
        nfcAdapter = generateAdapter(activity)
        // The intent reopens this same activity class with SINGLE_TOP, so a tag scan reaches the
        // existing top instance through onNewIntent instead of starting a new one. FLAG_MUTABLE
        // lets the system add the tag extras to it.
        pIntent = PendingIntent.getActivity(
            activity, 0, Intent(activity, activity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            ), PendingIntent.FLAG_MUTABLE
        )
    }

    /**
     * 开启NFC监听
     */
    fun openNfcListener(activity: Activity) {
        try {
            val filters = arrayOf<IntentFilter>(
                IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
            )
            // Matches NDEF and generic tag discoveries. Foreground dispatch must be enabled while
            // the activity is in the foreground and disabled before it pauses.
            nfcAdapter?.enableForegroundDispatch(activity, pIntent, filters, arrayOf())
            TortenorLogger.d("开始捕获NFC数据")
        } catch (e: Exception) {
            TortenorLogger.d("开启NFC监听失败，message = ${e.message} \nstack = ${e.stackTraceToString()}")
        }
    }

    /**
     * 关闭NFC监听
     */
    fun closeNfcListener(activity: Activity) {
        try {
            nfcAdapter?.disableForegroundDispatch(activity)
        } catch (e: Exception) {
            TortenorLogger.d("关闭NFC监听失败，message = ${e.message} \nstack = ${e.stackTraceToString()}")
        }
    }

    /**
     * 解析NFC数据
     *
     * @param tag NFC标签
     * @return 解析后的字符串
     */
    fun parseNfc(tag: Tag?): String {
        return try {
            // A null tag, a tag without NDEF support or an unreadable message all give an empty
            // string.
            val ndefMessage = getNdefMessage(tag ?: return "") ?: return ""
            for (ndefRecord in ndefMessage.records) {
                TortenorLogger.d(
                    "NFC卡片内容：" + (ndefRecord.toUri() ?: "非URI，无法读取")
                )
                val read = ndefRecord.toUri()?.toString() ?: ""
                // Returns the first record whose URI string is non-empty; records without a URI
                // are logged and skipped.
                if (read.isNotEmpty()) return read
            }
            ""
        } catch (e: Exception) {
            TortenorLogger.d("解析NFC失败：message = ${e.message} \nstack = ${e.stackTraceToString()}")
            ""
        }
    }

    /**
     * 获取Ndef消息
     */
    private fun getNdefMessage(tag: Tag): NdefMessage? {
        try {
            Ndef.get(tag)?.let { ndef ->
                if (ndef.cachedNdefMessage != null) {
                    // The message cached at discovery avoids a connect, which needs the tag still
                    // in range.
                    return ndef.cachedNdefMessage
                } else {
                    ndef.connect()
                    val message = try {
                        ndef.ndefMessage
                    } finally {
                        // Closed in finally so that a failed read still releases the connection.
                        ndef.close()
                    }
                    return message
                }
            } ?: return null
        } catch (e: Exception) {
            TortenorLogger.d("读取Ndef失败：message = ${e.message} \nstack = ${e.stackTraceToString()}")
            // Only I/O failures show a toast asking the user to retry without moving the card;
            // other errors are only logged.
            if (e is IOException) ToastUtils.show("读取NFC卡失败，请重试并勿移动NFC卡")
            return null
        }
    }

}
