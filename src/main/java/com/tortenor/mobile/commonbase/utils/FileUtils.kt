/*
 * Small file helpers: checking that a path is an existing regular file, taking the text after a
 * path's last dot, copying an asset to disk, creating directories and renaming files. Most
 * failures come back as false or an empty string rather than as exceptions.
 */
package com.tortenor.mobile.commonbase.utils

import android.text.TextUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class FileUtils {

    companion object {

        /**文件是否存在*/
        fun isFileExists(filePath: String?): Boolean {
            return if (filePath.isNullOrEmpty()) false else {
                val file = File(filePath)
                // Directories give false even when they exist.
                file.exists() && file.isFile
            }
        }

        fun getFileNameWithSuffix(filePath: String?): String {
            if (TextUtils.isEmpty(filePath)) {
                return ""
            }
            val dot = filePath!!.lastIndexOf(".")
            // Returns the text after the last dot anywhere in the path: a/b.tar.gz gives gz, and a
            // path without a dot gives an empty string.
            return if (dot == -1) "" else filePath.substring(dot + 1)
        }

        fun saveFileFromAssets(savePath: String, assetPath: String, fileName: String): Boolean {
            return try {
                // Without a context, the !! throws NullPointerException, which the IOException
                // handler does not catch, so it reaches the caller.
                val ins: InputStream = ContextUtils.get()?.context?.assets?.open("$assetPath/$fileName")!!
                //如果文件夹不存在，则创建文件夹
                val targetFile = File(savePath)
                if (!targetFile.exists()) {
                    targetFile.mkdirs()
                }
                // An existing file with this name is overwritten.
                val file = File("$savePath/$fileName")
                ins.use {
                    FileOutputStream(file).use { fos ->
                    @Suppress("BlockingMethodInNonBlockingContext")
                    val buf = ByteArray(1024)
                    var len: Int
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the len bytes actually read.
                    while (it.read(buf).also { len = it } > 0) {
                        fos.write(buf, 0, len)
                    }
                    fos.flush()
                    @Suppress("BlockingMethodInNonBlockingContext")
                    fos.close()

                    it.close()
                    }
                }
                true
            } catch (t: IOException) {
                t.printStackTrace()
                false
            }
        }

        @Throws(SecurityException::class)
        fun mkdirs(path: File): Boolean {
            if (path.isDirectory) {
                return true
            }
            try {
                if (path.mkdirs()) {
                    return true
                }
            } catch (e: SecurityException) {
                // we'll check if directory now exists
                // and return it if does
            }
            // Succeeds if the directory exists afterwards, even when mkdirs returned false or
            // threw.
            return path.isDirectory
        }

        /**对文件重命名*/
        fun renameFile(oldFilePath: String, newFilePath: String): Boolean {
            val oldFile = File(oldFilePath)
            val newFile = File(newFilePath)

            // 检查旧文件是否存在
            if (!oldFile.exists()) {
                println("旧文件不存在: $oldFilePath")
                return false
            }

            // 检查新文件名是否已经存在
            if (newFile.exists()) {
                println("新文件名已存在: $newFilePath")
                return false
            }

            // 尝试重命名文件
            val result = oldFile.renameTo(newFile)
            if (result) {
                println("文件重命名成功: $newFilePath")
            } else {
                println("文件重命名失败")
            }
            return result
        }
    }

}
