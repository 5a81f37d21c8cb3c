/*
 * Swaps bytes in place, so the caller's array is changed: [1,2,3] becomes [2,1,3].
 */
package com.tortenor.mobile.commonbase.utils

/**
 * 请求/响应体的字节编码：每两个字节互换位置(奇数长度时最后一个字节不变)，再做一次即还原
 */
object DecodeUtils {

    @JvmStatic
    fun swapEach2Bytes(bytes: ByteArray) {
        var i = 0
        while (i + 1 < bytes.size) {
            val b = bytes[i]
            bytes[i] = bytes[i + 1]
            bytes[i + 1] = b
            i += 2
        }
    }
}
