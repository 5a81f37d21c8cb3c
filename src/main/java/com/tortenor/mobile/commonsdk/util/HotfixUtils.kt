/*
 * Downloads numbered dex patch files into the app cache and splices them into the app class
 * loader. requestPatchPath walks patch numbers one at a time. It builds each URL from the host,
 * game, channel, app version and SDK constant, saves every file that answers 200, and stops at the
 * first other reply or error. The companion fields keep state across calls:
 * downloadPatchVerisonName is the next patch to fetch, and isContinueDownload drives the loop.
 * loadPatch later merges the matching files into the loader's pathList by reflection and stores
 * the last file's version in shared preferences, which becomes the base for the next number
 * requested.
 */
package com.tortenor.mobile.commonsdk.util

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.DexElementsUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonsdk.service.PatchJobService
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.crashreport.manager.CrashReportManager
import dalvik.system.BaseDexClassLoader
import dalvik.system.PathClassLoader
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class HotfixUtils {

    companion object {
        private const val SDK_VERSION_NAME = "3.6.38"

        /**
         * Set true only in downloadPatch, when a non-200 reply follows at least one saved patch in
         * this process; nothing shown resets it.
         */
        var isPatchDownloadSuccess = false  //补丁是否下载成功标志
        /**
         * Set on the first 200 reply and never cleared here, so later calls to requestPatchPath in
         * the same process can also mark success.
         */
        private var isStartPatchDownload = false  //补丁是否开始下载
        /**
         * Loop flag for requestPatchPath; reset to true at each call and cleared by downloadPatch
         * on every reply or exception that ends the walk.
         */
        private var isContinueDownload = true  //是否继续下载
        private var downloadPatchVerisonName = ""

        /**
         * 下载补丁文件
         * */
        fun downloadPatchFile(application: Application, hotfixUrl: String) {
            try {
                val serviceClass = PatchJobService().javaClass
                // The download is queued through PatchJobService.enqueueWork with the URL as the
                // hotfixUrl extra, rather than run on the calling thread.
                val patchIntent = Intent(application, serviceClass)
                patchIntent.putExtra("hotfixUrl", hotfixUrl)
                PatchJobService.enqueueWork(application, patchIntent)
            } catch (e: Exception) {
                // Any failure to queue is reported to the crash service and logged, not rethrown.
                CrashReportManager.postSdkInitJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
                TortenorLogger.d("补丁服务启动失败")
            }
        }

        /**
         * 请求补丁路径
         * */
        fun requestPatchPath(urlHostPath: String) {
            // An empty host means there is nothing to request.
            if (urlHostPath == "") return

            // Computed once per process, so later calls keep counting from where the last download
            // stopped.
            if (downloadPatchVerisonName == "") {
                downloadPatchVerisonName = getDownloadPatchVerisonName()
            }

            isContinueDownload = true

            do {
                val downloadPathUrl = getDownloadPathUrl(urlHostPath)
                TortenorLogger.d("补丁下载地址：${downloadPathUrl}")
                downloadPatch(downloadPathUrl)

            } while (isContinueDownload)
        }

        /**
         * 下载补丁
         * */
        private fun downloadPatch(urlPath: String) {
            var connection: HttpURLConnection? = null
            try {
                val url = URL(urlPath)
                connection = url.openConnection() as HttpURLConnection
                connection.readTimeout = 5000
                connection.connectTimeout = 5000
                val responseCode = connection.responseCode
                // HttpURLConnection gives -1 when the reply is not valid HTTP; this is treated as
                // no patch and ends the loop.
                if (responseCode == -1) {
                    isContinueDownload = false
                    TortenorLogger.d("${downloadPatchVerisonName}补丁不存在")
                    return
                }

                // The second read returns the cached status; no new request is made.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    isStartPatchDownload = true
                    // Throws if no context is set; the outer catch then reports it and stops the
                    // loop.
                    val context = ContextUtils.get().context!!
                    val patchDirectory = getPatchDirectory(context)
                    val filePath = "${patchDirectory}/patch_${downloadPatchVerisonName}.dex"
                    val patchFile = File(filePath)
                    // An earlier file with the same name is replaced, not appended to.
                    if (patchFile.exists()) {
                        patchFile.delete()
                    }
                    try {
                        connection.inputStream.use { inputStream ->
                            FileOutputStream(patchFile).use { fileOutputStream ->
                                val byteArray = ByteArray(1024)
                                var len = inputStream.read(byteArray)
                                while (len != -1) {
                                    fileOutputStream.write(byteArray, 0, len)
                                    len = inputStream.read(byteArray)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // The partial file is removed so loadPatch never picks up a truncated dex;
                        // rethrowing lets the outer catch report it and end the loop.
                        patchFile.delete()
                        throw e
                    }
                    TortenorLogger.d("${downloadPatchVerisonName}补丁下载完成")
                    // Reached only after a complete copy, so the next loop pass asks for the next
                    // number.
                    setDownloadPatcherisonName()//设置下一个下载文件名称

                } else {
                    // Any other status ends the loop; success is flagged only if some patch was
                    // saved earlier.
                    if (isStartPatchDownload) isPatchDownloadSuccess = true
                    isContinueDownload = false
                    TortenorLogger.d("未检测到补丁或补丁已经下载完成")
                }
            } catch (e: Exception) {
                CrashReportManager.postHttpJavaException(e.message, e.stackTraceToString())
                isContinueDownload = false
                e.printStackTrace()
                TortenorLogger.d("${downloadPatchVerisonName}补丁下载失败")
            } finally {
                // Runs on every path, including the early return for -1.
                connection?.disconnect()
            }
        }

        /**
         * 加载补丁
         * */
        fun loadPatch(context: Context) {
            try {
                val patchDirectory = getPatchDirectory(context)
                val patchFileNames = getPatchFileNames(context)
                // With no matching files, the class loader is left untouched and the stored
                // version is unchanged.
                if (patchFileNames.size == 0) return

                //获取上下文的ClassLoader 对象
                val classLoader = context.classLoader
                // Reads the private pathList of BaseDexClassLoader by reflection; if the loader
                // lacks it, the exception is caught below.
                val pathListField = BaseDexClassLoader::class.java.getDeclaredField("pathList")
                pathListField.isAccessible = true

                //获取pathList的值
                val pathList = pathListField.get(classLoader)
                Log.d("类加载器", classLoader.toString())
                //获取pathList里面的dexElements
                val dexElementsField = pathList.javaClass.getDeclaredField("dexElements")
                dexElementsField.isAccessible = true
                // host is the app's own element array and serves only as the starting value of the
                // merge.
                val host = dexElementsField.get(pathList)
                var other: Any? = null
                // Each patch gets a throwaway PathClassLoader whose pathList is read only for its
                // dexElements; patches merge in sorted order, each into the result of the previous
                // merge.
                for (name in patchFileNames) {
                    val other2 = dexElementsField.get(
                        pathListField.get(
                            PathClassLoader(
                                "$patchDirectory/$name",
                                classLoader.parent
                            )
                        )
                    )
                    other = mergeDexElements(other ?: host!!, other2!!)
                }

                // The merged array replaces the app loader's own, so later class lookups go
                // through it.
                dexElementsField.set(pathList, other)
                val patchFileName = patchFileNames.get(patchFileNames.size - 1)
                val patchVersionName = patchFileName.substring(6, patchFileName.length - 4)
                writeVersionNameBySharedPreferences(context, patchVersionName)
            } catch (e: Exception) {
                // Reflection or merge failures are reported and logged, not thrown.
                CrashReportManager.postSdkInitJavaException(e.message, e.stackTraceToString())
                TortenorLogger.e("补丁文件加载失败：${e}")
            }
        }

        private fun getPatchFileNames(context: Context): MutableList<String> {
            val currentSdkVersionName = getCurrentSdkVersionName(context)
            var thirdPointSize = getThirdPointSize(context)
            if (thirdPointSize == 0) {
                thirdPointSize = getCurrentSdkVersionName(context).length
            }

            val patchDirectory = getPatchDirectory(context)
            val list: MutableList<String> = ArrayList()
            File(patchDirectory).walk().maxDepth(1)
                .filter { it.isFile }
                .filter { it.extension == "dex" }
                .filter { it.name.contains(currentSdkVersionName.substring(0, thirdPointSize)) }
                .forEach { list.add(it.name) }
            // Sorts numerically by the part after the last dot, so patch_3.6.38.10.dex comes after
            // patch_3.6.38.9.dex; a non-numeric part sorts as 0.
            list.sortBy { it.removeSuffix(".dex").substringAfterLast('.').toIntOrNull() ?: 0 }
            return list
        }

        private fun mergeDexElements(oldDexElements: Any, newDexElements: Any): Any? {
            return DexElementsUtils.mergeDexElements(oldDexElements, newDexElements)
        }

        private fun getDownloadPathUrl(urlHostPath: String): String {
            val gameId = BaseSdkLocalConfig.get().gameId
            val channelId = BaseSdkLocalConfig.get().channelId
            // With no context the URL is empty, which URL() rejects in downloadPatch, ending the
            // loop.
            val context = ContextUtils.get().context ?: return ""
            var appVersionName = context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
            // Gives host/gameId/channelId/appVersion/3.6.38/patch_3.6.38.1.dex; the SDK segment is
            // always the constant, while the file name carries the patch number.
            return "${urlHostPath}/${gameId}/${channelId}/${appVersionName}/${ SDK_VERSION_NAME }/patch_${downloadPatchVerisonName}.dex"
        }

        private fun getDownloadPatchVerisonName(): String {
            val context = ContextUtils.get().context!!
            val currentSdkVersionName = getCurrentSdkVersionName(context)
            var thirdPointSize = getThirdPointSize(context)
            if (thirdPointSize == 0) {
                return "$currentSdkVersionName.1"
            } else {
                thirdPointSize = thirdPointSize + 1
                val subsequent = currentSdkVersionName.substring(thirdPointSize, currentSdkVersionName.length)
                // A non-numeric segment makes toInt throw a NumberFormatException to the caller.
                val autoIncrementVersion = subsequent.toInt() + 1
                return "${currentSdkVersionName.substring(0, thirdPointSize)}$autoIncrementVersion"
            }
        }

        private fun setDownloadPatcherisonName() {
            val context = ContextUtils.get().context ?: return
            val thirdPointSize = getThirdPointSize(context)
            downloadPatchVerisonName = if (thirdPointSize == 0) {
                "$downloadPatchVerisonName.1"
            } else {
                val subsequent = downloadPatchVerisonName.substring(thirdPointSize + 1, downloadPatchVerisonName.length)
                val autoIncrementVersion = subsequent.toInt() + 1
                "${downloadPatchVerisonName.substring(0, thirdPointSize + 1)}$autoIncrementVersion"
            }
        }

        private fun getCurrentSdkVersionName(context: Context): String {
            val currentVersionName = readVersionNameBySharedPreferences(context)
            // Once loadPatch has saved a version, that stored value takes precedence over the
            // constant.
            return if (currentVersionName.isNullOrEmpty()) {
                SDK_VERSION_NAME
            } else {
                return currentVersionName
            }
        }

        /**
         * 获取第三个点的位置
         * */
        private fun getThirdPointSize(context: Context): Int {
            val currentSdkVersionName = if (downloadPatchVerisonName == "") {
                getCurrentSdkVersionName(context)
            } else {
                downloadPatchVerisonName
            }
            //例如3.0.0  最后一位肯定为3段  如果是1.1或无点则非法
            if (currentSdkVersionName.length <= 5) return 0
            val arrayChar = currentSdkVersionName.toCharArray()
            var count = 0
            var size = 0
            for (item in arrayChar) {
                size++
                if (item == '.') {
                    count++
                }
                if (count == 3) {
                    return size - 1
                }
            }
            // Fewer than three dots, as in 3.6.38, also gives 0.
            return 0
        }

        private fun getPatchDirectory(context: Context): String {
            // Lives under the app cache directory and is created on demand if missing.
            val patchDirectory = "${context.cacheDir}/patch"
            if (!File(patchDirectory).exists()) {
                File(patchDirectory).mkdirs()
            }
            return patchDirectory
        }

        /**
         * 写入版本号信息
         * */
        private fun writeVersionNameBySharedPreferences(context: Context, versionName: String) {
            // Within this class, this key is where the applied patch version is kept between runs.
            SharedPreferencesUtils.setString(context, "sp_patch_version", "patch_version", versionName)
        }

        /**
         * 读取版本号信息
         * */
        private fun readVersionNameBySharedPreferences(context: Context): String? {
            return SharedPreferencesUtils.getString(context, "sp_patch_version", "patch_version")
        }

    }

}
