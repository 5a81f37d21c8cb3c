/*
 * Builds a signed survey URL. It reads the url and id from a JSON string and computes a SHA-1 hex
 * sign over the id, sojumpparm, each qMap value and a fixed key. It then appends the encoded
 * parameters and the sign to the url and logs them.
 */
package com.tortenor.mobile.commonbase.utils

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import java.net.URLEncoder
import java.security.MessageDigest
import org.json.JSONObject

object SojumpUtils {
    private const val SOJUMP_KEY = "YOUR_SOJUMP_KEY"

    fun generateUrl(paramsJson: String?, sojumpparm: String?, qMap: Map<String, String>): String {
        //问卷星id
        val idJSONObject = paramsJson?.let { JSONObject(paramsJson) }
        val surveyUrl = idJSONObject?.getString("url")
        val sojumpSurveyId = idJSONObject?.getString("id")
        //sign参数
        val signBuilder = StringBuilder("$sojumpSurveyId$sojumpparm")
        // The sign uses the values in qMap's own iteration order, so reordering the map changes
        // the sign.
        for (qValue in qMap.values) {
            signBuilder.append(qValue)
        }
        signBuilder.append(SOJUMP_KEY)
        //sign生成
        val mDigest = MessageDigest.getInstance("SHA1")
        val result = mDigest.digest(signBuilder.toString().toByteArray())
        val sb = StringBuilder()
        for (b in result) {
            // Masking with 0xFF turns negative bytes positive: byte -1 gives "ff", and byte 10
            // gives "a", which is padded to "0a". The 20-byte SHA-1 digest therefore always
            // becomes 40 hex characters.
            var hexString = Integer.toHexString(0xFF and b.toInt())
            if (hexString.length == 1) {
                hexString = "0$hexString"
            }
            sb.append(hexString)
        }
        val resultSign = sb.toString()
        //最后url的参数拼接
        val identifier = if (surveyUrl?.indexOf("?") == -1) {
            "?"
        } else {
            "&"
        }
        val sojumpParamBuilder = StringBuilder("${identifier}sojumpparm=${URLEncoder.encode("$sojumpparm", "UTF-8")}")
        val questionnaireInfo = StringBuilder("问卷星url各种参数：id:$sojumpSurveyId\nsojumpparm:$sojumpparm\n")
        for (qData in qMap) {
            sojumpParamBuilder.append("&${qData.key}=${URLEncoder.encode(qData.value, "UTF-8")}")
            questionnaireInfo.append("${qData.key}:${qData.value}\n")
        }
        sojumpParamBuilder.append("&parmsign=$resultSign")
        questionnaireInfo.append("sign:$resultSign\n")
        questionnaireInfo.append("params:$sojumpParamBuilder\n")
        TortenorLogger.d(questionnaireInfo.toString())
        return "$surveyUrl$sojumpParamBuilder"
    }
}
