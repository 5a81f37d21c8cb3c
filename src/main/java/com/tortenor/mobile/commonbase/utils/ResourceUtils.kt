/*
 * Resolves resources by name through getIdentifier in the app's own package.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context

/**
 * 按名字查资源，找不到时id为0
 */
object ResourceUtils {

    private fun id(context: Context, name: String?, type: String): Int =
        if (name.isNullOrEmpty()) 0 else context.resources.getIdentifier(name, type, context.packageName)

    fun getId(context: Context, name: String): Int = id(context, name, "id")

    fun getLayoutId(context: Context, name: String): Int = id(context, name, "layout")

    fun getDrawableId(context: Context, name: String?): Int = id(context, name, "drawable")

    fun getString(context: Context, name: String): String {
        val id = id(context, name, "string")
        // An id of 0 maps to an empty string here and to null in getArrayString, so a missing name
        // never reaches the resource lookup.
        return if (id == 0) "" else context.getString(id)
    }

    fun getArrayString(context: Context, name: String): Array<String>? {
        val id = id(context, name, "array")
        return if (id == 0) null else context.resources.getStringArray(id)
    }
}
