/*
 * Finds the device's primary CPU ABI. getPrimaryCPUAbi takes the first entry of
 * Build.SUPPORTED_ABIS and falls back to tryToGetAbi only when that array is empty. tryToGetAbi
 * reads ro.product.cpu.abilist, then ro.product.cpu.abi, through getAbisFromProp, and uses os.arch
 * if neither gives a value. getAbisFromProp fills the shared systemsProperties map once by running
 * getprop in a shell and parsing its lines. Keys missing from that map go to findProp, which tries
 * a getprop command, build.prop and then reflection, and caches any non-empty result. Throwables
 * are caught and printed, so callers get a value or "fail" instead of an exception.
 */
package com.tortenor.mobile.commonsdk.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.LinkedHashMap
import java.util.Properties
import java.util.regex.Pattern

object AbiUtils {
    /**
     * Marker value for a failed or missing lookup; tryToGetAbi compares property values against it
     * and treats a match as absent.
     */
    private const val ABI_INVALID = "fail"

    /**
     * Returns the first ABI from Build.SUPPORTED_ABIS, e.g. "arm64-v8a" on a device reporting
     * [arm64-v8a, armeabi-v7a]; if anything throws before assignment, returns "fail".
     */
    fun getPrimaryCPUAbi(context: Context, paramBoolean: Boolean): String? {
        var abi: String? = ABI_INVALID
        try {
            val abiList = Build.SUPPORTED_ABIS
            // Property lookup is always attempted when no ABI is reported
            abi = if (abiList.isNotEmpty()) abiList[0] else tryToGetAbi(context, true)
        } catch (localThrowable: Throwable) {
            localThrowable.printStackTrace()
        }

        return abi
    }

    /**
     * Cache of getprop output, built on the first getAbisFromProp call and reused by later calls;
     * findProp results are added to it as well.
     */
    private var systemsProperties: MutableMap<String, String>? = null
    /**
     * Matches getprop lines such as "[ro.product.cpu.abi]: [arm64-v8a]": group 1 is the key and
     * group 2 the value, which may be empty.
     */
    private val pattern = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]")

    /**
     * With paramBoolean false, no property is read and the result is os.arch. Otherwise the list
     * property wins, and its first comma-separated entry is taken, e.g. "arm64-v8a,armeabi-v7a"
     * yields "arm64-v8a".
     */
    private fun tryToGetAbi(paramContext: Context?, paramBoolean: Boolean): String? {
        var abi: String? = ABI_INVALID
        var abiCommand: String? = null
        try {
            var abilist: String? = null
            if (paramBoolean) {
                abilist = getAbisFromProp(paramContext, "ro.product.cpu.abilist")
                Log.d("ro.product.cpu.abilist", abilist ?: "")
                // Falls back to the single-ABI property when the list is null, blank or the "fail"
                // marker.
                if (abilist == null || abilist.trim().isEmpty() || ABI_INVALID == abilist) {
                    abilist = getAbisFromProp(paramContext, "ro.product.cpu.abi")
                }
                if (abilist != null && !abilist.trim().isEmpty() && ABI_INVALID != abilist) {
                    Log.d("ABI list: ", abilist)
                    abiCommand = abilist.split(",")[0]
                }
            }
            // When no property gave a value, os.arch is used, and it may be an architecture name
            // such as "aarch64" rather than an ABI name.
            abi = abiCommand ?: System.getProperty("os.arch")
        } catch (localThrowable: Throwable) {
            localThrowable.printStackTrace()
        }

        return abi
    }

    /**
     * Returns "" for a blank key, the cached value when present, or else a non-empty findProp
     * result; when none of these has the key, it returns "fail".
     */
    private fun getAbisFromProp(paramContext: Context?, targetProp: String): String? {
        var abis: String? = ABI_INVALID
        if (targetProp.trim().isEmpty()) {
            abis = ""
        } else {
            // The getprop scan runs at most once. The map is created before the command runs, so
            // an empty result still leaves it non-null, and after that only findProp adds entries.
            if (systemsProperties == null) {
                systemsProperties = LinkedHashMap<String, String>()

                val file = File("/system/bin/sh")
                // Uses the absolute shell path when it exists and is executable; otherwise it
                // relies on "sh" being found on the PATH.
                val command = arrayOf(
                    if (file.exists() && file.canExecute()) "/system/bin/sh" else "sh",
                    "-c", "getprop"
                )
                val compileResult = execAndGetProp(paramContext, command)
                // In low memory the command returns one line that does not match the pattern, so
                // the map stays empty and every key falls through to findProp.
                if (compileResult.isNotEmpty()) {
                    Log.d("Successfully get 'getprop' list.", compileResult.toString())
                    for (td in compileResult) {
                        val matcher = pattern.matcher(td)
                        // find() accepts a match anywhere in the line, and lines that don't match,
                        // such as stderr text, are skipped.
                        if (matcher.find()) {
                            val key = matcher.group(1)
                            val value = matcher.group(2)
                            if (key != null && value != null) {
                                systemsProperties!![key] = value
                            }
                        }
                    }
                    Log.d("Systems properties number: %d.", systemsProperties!!.size.toString())
                }
            }
            if (systemsProperties!!.containsKey(targetProp)) {
                abis = systemsProperties!![targetProp]
            } else {
                val propertyForGetPlan = findProp(targetProp)
                if (!TextUtils.isEmpty(propertyForGetPlan)) {
                    systemsProperties!![targetProp] = propertyForGetPlan
                    return propertyForGetPlan
                }
            }
        }
        return abis
    }

    /**
     * Returns stdout lines followed by stderr lines, reading stdout to its end before opening
     * stderr; any throwable clears the list, so callers then see it empty.
     */
    private fun execAndGetProp(context: Context?, command: Array<String>): List<String> {
        if (isLowMemory(context)) {
            return listOf("unknown(low memory)")
        }
        val resultList = ArrayList<String>()
        var `is`: BufferedReader? = null
        var er: BufferedReader? = null

        try {
            val process = Runtime.getRuntime().exec(command)
            `is` = BufferedReader(InputStreamReader(process.inputStream))
            var s: String? = `is`.readLine()
            while (s != null) {
                resultList.add(s)
                s = `is`.readLine()
            }
            er = BufferedReader(InputStreamReader(process.errorStream))
            s = er.readLine()
            while (s != null) {
                resultList.add(s)
                s = er.readLine()
            }
        } catch (localThrowable: Throwable) {
            localThrowable.printStackTrace()
            resultList.clear()
        }
        // Readers are closed outside the try so they are released after both success and failure.
        try {
            `is`?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            er?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return resultList
    }

    /**
     * Asks ActivityManager for MemoryInfo; a null context, a missing service or any throwable
     * counts as not low.
     */
    private fun isLowMemory(context: Context?): Boolean {
        var isLow = false
        if (context != null) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            try {
                val info = ActivityManager.MemoryInfo()
                activityManager?.getMemoryInfo(info)
                if (info.lowMemory) {
                    Log.d("Memory is low.", "")
                    isLow = true
                }
            } catch (localThrowable: Throwable) {
                localThrowable.printStackTrace()
            }
        }
        return isLow
    }

    /**
     * Tries the sources in order and stops at the first non-empty result: an empty getprop answer
     * leads to build.prop, and reflection is used only if that is also empty and SDK_INT is below
     * 28. Returns "" when every source fails.
     */
    private fun findProp(targetProp: String): String {
        var propResult = getPropByCommand(targetProp)
        if (TextUtils.isEmpty(propResult)) {
            propResult = getPropByFile(targetProp)
            if (TextUtils.isEmpty(propResult) && Build.VERSION.SDK_INT < 28) {
                propResult = getPropByReflect(targetProp)
            }
        }
        return propResult
    }

    /**
     * Runs getprop for the single key and returns its first output line, or "" when there is no
     * output or an IOException occurs.
     */
    private fun getPropByCommand(prop: String): String {
        var bufferedReader: BufferedReader? = null
        try {
            val process = Runtime.getRuntime().exec("getprop $prop")
            val isr = InputStreamReader(process.inputStream)
            bufferedReader = BufferedReader(isr, 1024)
            val line = bufferedReader.readLine()
            if (line != null) {
                return line
            }
        } catch (e: IOException) {
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
            }

        }
        return ""
    }

    /**
     * Loads build.prop from the system root directory as a Properties file; any throwable, such as
     * a missing or unreadable file, gives "".
     */
    private fun getPropByFile(prop: String): String {
        var result = ""
        var fileInputStream: FileInputStream? = null
        try {
            val p = Properties()
            val f = File(Environment.getRootDirectory(), "build.prop")
            fileInputStream = FileInputStream(f)
            p.load(fileInputStream)
            result = p.getProperty(prop, "")
        } catch (e: Throwable) {
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close()
                } catch (e1: Throwable) {
                }

            }
        }
        return result
    }

    @SuppressLint("PrivateApi")
    private fun getPropByReflect(prop: String): String {
        var result = ""
        try {
            @SuppressLint("PrivateApi") val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            val r = get.invoke(c, prop, "") as? String
            if (r != null) {
                result = r
            }
        } catch (e: Exception) {
        }
        return result
    }
}
