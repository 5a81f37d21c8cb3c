/*
 * Compresses a byte array in memory, and decompresses a whole stream into memory.
 */
package com.tortenor.mobile.commonbase.utils

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * gzip压缩/解压
 */
object GzipUtils {

    @JvmStatic
    fun compress(bytes: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // use closes the gzip stream, which writes the gzip trailer, before the buffer is read;
        // reading the buffer earlier would give truncated output.
        GZIPOutputStream(out).use { it.write(bytes) }
        return out.toByteArray()
    }

    /**
     * 解压失败时返回null
     */
    @JvmStatic
    fun umcompress(inputStream: InputStream): ByteArray? {
        return try {
            GZIPInputStream(inputStream).use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
    }
}
