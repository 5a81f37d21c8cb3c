/*
 * Receives security notices from the AnoSdk publisher, decrypts them and reacts to the id they
 * carry. For type 1, the decrypted text of the form id=N|payload is split into a map holding
 * guard_id and guard_info. An id of 8 then sets the shared DeviceStats.IS_EMULATOR flag to YES.
 * Type 2 is decrypted with no further effect, and other types are ignored.
 */
package com.tortenor.mobile.overseas.frame.receiver

import com.gamesafe.ano.AnoInfoPublisher
import com.gamesafe.ano.AnoSdk
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.overseas.frame.constStatic.DeviceStats
import com.tortenor.mobile.overseas.frame.constStatic.EmulatorStatus

class AceAnoInfoReceiver: AnoInfoPublisher.AnoInfoReceiver {
    override fun onReceive(anoInfoType: Int, info: String) {
        when(anoInfoType){
          1 -> {
              val decryptData = AnoSdk.decAnoInfo(info)
              // A decrypted value of "-1" ends handling here, before anything is logged or parsed.
              if (decryptData == "-1"){
                  return
              }
              TortenorLogger.d("$anoInfoType", decryptData)
              // A null map from malformed text still reaches handleInfoId, which returns early on
              // it.
              val dataMap = handleUploadInfo(decryptData)
              handleInfoId(dataMap)
          }
            2 -> {
                //下行数据
                val decryptData = AnoSdk.decAnoInfo(info)
                if (decryptData == "-1"){
                    return
                }
            }
        }
    }

    /**
     * 下行数据map
     */
    private fun handleInfo(info: String) :Map<String, String>?{
        if (info.isNullOrEmpty()){
            return null
        }
        val infoSplit = info.split('&', ';')
        TortenorLogger.d("$infoSplit")
        val infoMap = mutableMapOf<String, String>()
        infoSplit.forEach { data ->
            val dataSplit = data.split(':')
            val key = "guard_${dataSplit[0]}"
            val value = dataSplit[1]
            infoMap[key] = value
            TortenorLogger.d("$data,key:${dataSplit[0]},value:${infoMap[dataSplit[0]]}")
        }
        return infoMap
    }

    /**
     * 判断id处理安全数据
     */
    private fun handleInfoId(infoMap: Map<String, String>?){
        if (infoMap.isNullOrEmpty()){
            return
        }
        // Only the exact string "8" changes state; a missing guard_id yields null, which matches
        // no branch.
        infoMap["guard_id"].apply {
            when(this){
                "8" -> {
                    DeviceStats.IS_EMULATOR = EmulatorStatus.YES
                    TortenorLogger.d("腾讯ACE反外挂——运行设备是模拟器")
                }
            }
        }
    }

    /**
     * 拼接安全数据，pingmap
     */
    private fun handleUploadInfo(info: String):Map<String, String>?{
        if (info.isNullOrEmpty()){
            return null
        }

        val infoMap = mutableMapOf<String, String>()
        // Example: "id=8|{...}" gives guard_id "8" and guard_info "{...}". Text without "|" puts
        // the whole string into both parts. A left part with no "=" makes index 1 throw, and the
        // catch turns that into null.
        try {
            //格式：id=8|{...}
            val infoId = info.substringBefore("|")
            val infoString = info.substringAfter("|")
            val infoIdSplit = infoId.split("=")
            infoMap["guard_id"] = infoIdSplit[1]
            infoMap["guard_info"] = infoString
        }catch (throwable: Throwable){
            return null
        }

        return infoMap
    }
}
