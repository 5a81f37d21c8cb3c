/*
 * Opens the named private preferences file on every call and reads or writes one typed key. Reads
 * default to an empty string, false, 0 or 0L when the key is absent.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences读写，context为空时读到默认值、写入无效
 */
object SharedPreferencesUtils {

    private fun sp(context: Context?, file: String): SharedPreferences? =
        context?.getSharedPreferences(file, Context.MODE_PRIVATE)

    fun getString(context: Context?, file: String, key: String): String = sp(context, file)?.getString(key, "") ?: ""

    fun getBoolean(context: Context?, file: String, key: String): Boolean = sp(context, file)?.getBoolean(key, false) ?: false

    fun getInt(context: Context?, file: String, key: String): Int = sp(context, file)?.getInt(key, 0) ?: 0

    fun getLong(context: Context?, file: String, key: String): Long = sp(context, file)?.getLong(key, 0L) ?: 0L

    fun setString(context: Context?, file: String, key: String, value: String?) {
        // apply writes asynchronously: a read right afterwards sees the new value in memory, but
        // the file may not be saved yet. A null value removes the key, so a later read returns the
        // empty default.
        sp(context, file)?.edit()?.putString(key, value)?.apply()
    }

    fun setBoolean(context: Context?, file: String, key: String, value: Boolean) {
        sp(context, file)?.edit()?.putBoolean(key, value)?.apply()
    }

    fun setInt(context: Context?, file: String, key: String, value: Int) {
        sp(context, file)?.edit()?.putInt(key, value)?.apply()
    }

    fun setLong(context: Context?, file: String, key: String, value: Long) {
        sp(context, file)?.edit()?.putLong(key, value)?.apply()
    }
}
