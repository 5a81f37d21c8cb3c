/*
 * Turns parts of a TextView's text into tappable links that open a URL, either in a ProtocolDialog
 * or in CommonWebActivity. One setProtocolText pairs the n-th URL with the n-th range between tag
 * characters. The other links the first occurrence of a given substring to a single URL. Both
 * overloads attach ClickableSpans through setSpannableText and then install LinkMovementMethod.
 * The URL list, tag positions and last click time live in the companion and are shared by every
 * call and every link.
 */
package com.tortenor.mobile.overseas.ui.utils

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.CommonWebActivity
import com.tortenor.mobile.overseas.ui.dialog.ProtocolDialog

class ProtocolUtils {

    companion object {

        /**
         * Minimum gap, in milliseconds, between two accepted link taps.
         */
        private val SINGLECLICK_DURATION = 1500L
        /**
         * Time of the last accepted tap on any link. Its starting value of 0 lets the first tap
         * through. Example: taps at 1000, 2200 and 2600 ms open at 1000, are ignored at 2200 (gap
         * 1200 ≤ 1500), and open again at 2600 (gap 1600 > 1500).
         */
        private var urlClickTime = 0L
        /**
         * The list overload of setSpannableText reads this field instead of taking a parameter, so
         * setProtocolText must assign it before the spans are built.
         */
        private var urlList: List<String>? = null
        private var startList: ArrayList<Int> = ArrayList()
        private var endList: ArrayList<Int> = ArrayList()


        fun setProtocolText(
            context: Context,
            textView: TextView,
            urlList: List<String>,
            isDialog: Boolean,
            leftTag: Char? = '『',
            rightTag: Char? = '』',
        ) {
            ProtocolUtils.urlList = urlList
            startList = ArrayList()
            endList = ArrayList()

            val textViewText = textView.text!!
            // Records the index of every tag character in text order, so the n-th left tag and the
            // n-th right tag form the n-th range. A null tag leaves its list empty. Example: in
            // "Read 『Terms』" the left tag is at 5 and the right tag is at 11.
            for (i in textViewText.indices) {
                val c = textViewText[i]
                if (leftTag != null && c == leftTag) {
                    startList.add(i)
                }
                if (rightTag != null && c == rightTag) {
                    endList.add(i)
                }
            }

            val style = SpannableStringBuilder()
            style.append(textView.text)

            if (ProtocolUtils.urlList!!.isEmpty() && startList.size != endList.size) {
                return
            }

            // If an exception is thrown before the text is set, the TextView keeps its old text
            // and the error is printed and reported to CrashSightUtils.
            try {
                val format =
                    setSpannableText(
                        context,
                        style,
                        startList,
                        endList,
                        isDialog
                    )
                // LinkMovementMethod routes taps to the ClickableSpans. The transparent highlight
                // color hides the tint that would otherwise show while a link is pressed.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = (format)
                textView.highlightColor =
                    ContextCompat.getColor(context, R.color.overseas_transparent)
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get()
                    .postSdkUIJavaException(e.message, e.stackTraceToString())
            }
        }

        fun setProtocolText(
            context: Context,
            textView: TextView,
            urlTv: String,
            url: String,
            isDialog: Boolean? = false,
        ) {
            try {
                // Only the first occurrence of urlTv is linked. Example: in "Agree to Privacy
                // Policy", urlTv "Privacy Policy" gives start 9 and end 23.
                val start: Int = textView.text.toString().indexOf(urlTv)
                val end = start + urlTv.length
                val style = SpannableStringBuilder()
                style.append(textView.text)
                // Leaves the TextView unchanged when either string is empty or urlTv is not found
                // (start is -1).
                if (urlTv == "" || url == "" || start == end || start == -1 || end <= 0)
                    return

                val format =
                    setSpannableText(
                        context,
                        style,
                        url,
                        start,
                        end,
                        isDialog
                    )
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = (format)
                textView.highlightColor =
                    ContextCompat.getColor(context, R.color.overseas_transparent)

            } catch (e: Exception) {
                CrashSightUtils.get()
                    .postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }

        /**
         * Adds one span per URL from startList[i] up to, but not including, endList[i]. In the
         * earlier example, the span covers the left tag and the word but not the right tag. A URL
         * without a matching tag pair raises an index error, which is caught here. Spans added
         * before the error stay, and the builder is still returned.
         */
        private fun setSpannableText(
            context: Context,
            style: SpannableStringBuilder,
            startList: ArrayList<Int>,
            endList: ArrayList<Int>,
            isDialog: Boolean,
        ): SpannableStringBuilder {
            try {
                for (index in urlList!!.indices) {
                    val url = urlList!![index]
                    style.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val currentTimeMillis = System.currentTimeMillis()
                            // Every span reads and writes the shared click time, so a tap on one
                            // link also blocks taps on every other link for the next 1500 ms.
                            if (currentTimeMillis - ProtocolUtils.urlClickTime > SINGLECLICK_DURATION) {
                                openWebView(url, isDialog)
                                ProtocolUtils.urlClickTime = currentTimeMillis
                                TortenorLogger.d("点击协议url $url")
                            }
                        }

                        // Draws the link in the overseas blue color and removes the default
                        // underline.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            ds.color =
                                ContextCompat.getColor(context, R.color.overseas_blue_1E3AA7)
                        }
                    }, startList[index], endList[index], 33)
                }
            } catch (e: Exception) {
                CrashSightUtils.get()
                    .postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()

            }
            return style
        }

        private fun setSpannableText(
            context: Context,
            style: SpannableStringBuilder,
            url: String,
            start: Int,
            end: Int,
            isDialog: Boolean? = false,
        ): SpannableStringBuilder {
            try {
                style.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - ProtocolUtils.urlClickTime > SINGLECLICK_DURATION) {
                            openWebView(url, isDialog)
                            ProtocolUtils.urlClickTime = currentTimeMillis
                            TortenorLogger.d("点击协议url $url")
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.color =
                            ContextCompat.getColor(context, R.color.overseas_blue_1E3AA7)
                    }
                }, start, end, 33)

            } catch (e: Exception) {
                CrashSightUtils.get()
                    .postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()

            }
            return style
        }

        /**
         * openWebView
         */
        fun openWebView(url: String, isDialog: Boolean? = false) {
            // When isDialog is true the URL is shown in a ProtocolDialog. When it is false or
            // null, CommonWebActivity starts with the URL under the "url" extra, and nothing opens
            // if ContextUtils has no current activity.
            if (isDialog == true) {
                openProtocolDialog(url)
            } else {
                try {
                    val activity = ContextUtils.get().activity
                    activity?.let {
                        val intent =
                            Intent(activity, CommonWebActivity::class.java)
                        // setPackage limits the intent to this app's own package.
                        intent.setPackage(it.packageName)
                        intent.putExtra("url", url)
                        TortenorLogger.d("openWebView url:$url")
                        activity.startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    TortenorLogger.e("openWebView url:$url startActivity error")
                    CrashSightUtils.get()
                        .postSdkUIJavaException(e.message, e.stackTraceToString())
                }
            }
        }

        /**
         * 隐私协议弹窗
         */
        private fun openProtocolDialog(url: String) {
            // When there is no current activity, no dialog is created or shown.
            val protocolDialog = ContextUtils.get().activity?.let { ProtocolDialog(it, url) }
            protocolDialog?.show()
        }
    }
}
