/*
 * Reads files bundled in the app's assets: a directory listing, a whole text file as one string,
 * or its lines as a list. Both readers open the asset through the given context and read it line
 * by line with a BufferedReader that use closes. An empty name or an IOException counts as
 * failure, giving null for the string reader and an empty or partial list for the list reader.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.text.TextUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

open class FileResourceUtils {

    companion object {

        /**获取Assets文件夹下对应路径的所有文件名*/
        @Throws(IOException::class)
        fun getFileListFromAssets(context: Context, dirName: String): Array<String>? {
            return context.assets.list(dirName)
        }

        /**获取Assets文件夹下对应路径的文件存储的字符串*/
        fun getFileStringFromAssets(context: Context, fileName: String): String? {
            if (TextUtils.isEmpty(fileName)) {
                return null
            }
            val sb = StringBuilder()
            try {
                @Suppress("BlockingMethodInNonBlockingContext") val inputReader =
                    InputStreamReader(context.resources.assets.open(fileName))
                val bufferedReader = BufferedReader(inputReader)
                bufferedReader.use {
                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null) sb.append(line)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

            return sb.toString()
        }

        /**获取Assets文件夹下对应路径的文件存储的分行字符串*/
        fun getFileStringListFromAssets(context: Context, fileName: String): ArrayList<String> {
            val resultList = ArrayList<String>()
            if (TextUtils.isEmpty(fileName)) {
                return resultList
            }
            try {
                @Suppress("BlockingMethodInNonBlockingContext") val inputReader =
                    InputStreamReader(context.resources.assets.open(fileName))
                val bufferedReader = BufferedReader(inputReader)
                bufferedReader.use {
                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null) {
                        resultList.add(line!!)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Lines read before the error stay in the list, so a failure partway through the
                // file returns a partial list rather than an empty one.
                return resultList
            }

            return resultList
        }
    }

}
