/*
 * Lazy singleton around one shared Gson instance with HTML escaping turned off, so characters such
 * as < and = are written as they are.
 */
package com.tortenor.mobile.commonbase.supportlib

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * JSON序列化工具(Gson)
 */
class JsonBox private constructor() {

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    fun getJsonParser(): Any = gson

    fun toJsonString(any: Any?): String = gson.toJson(any)

    fun <T> jsonStringToObject(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrEmpty()) null else gson.fromJson(json, clazz)

    companion object {
        private val instance by lazy { JsonBox() }

        fun get(): JsonBox = instance
    }
}
