/*
 * Each getter fetches the whole meta-data bundle again and converts the raw value. It falls back
 * to null, false, 0 or 0f when the key or the bundle is absent.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * 读取application的meta-data。Android按值的样子存类型(数字为Int，true/false为Boolean)，这里统一转换
 */
object ManifestUtils {

    private fun metaData(context: Context): Bundle? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    } catch (e: Exception) {
        null
    }

    private fun value(context: Context, key: String): Any? = metaData(context)?.get(key)

    fun getString(context: Context, key: String): String? = value(context, key)?.toString()

    fun getStringByDefault(context: Context, key: String): String = getString(context, key) ?: ""

    /**
     * A string value counts as true only when it equals "true", ignoring case; anything else,
     * including null, gives false.
     */
    fun getBoolean(context: Context, key: String): Boolean = when (val v = value(context, key)) {
        is Boolean -> v
        else -> v?.toString().toBoolean()
    }

    /**
     * Numbers are truncated to Int, so 2.9 gives 2. Text is trimmed first, so " 42 " gives 42, and
     * text that cannot be parsed gives 0.
     */
    fun getInt(context: Context, key: String): Int = when (val v = value(context, key)) {
        is Number -> v.toInt()
        else -> v?.toString()?.trim()?.toIntOrNull() ?: 0
    }

    fun getFloat(context: Context, key: String): Float = when (val v = value(context, key)) {
        is Number -> v.toFloat()
        else -> v?.toString()?.trim()?.toFloatOrNull() ?: 0f
    }
}
