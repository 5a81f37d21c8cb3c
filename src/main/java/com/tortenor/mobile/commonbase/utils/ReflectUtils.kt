/*
 * createDefaultInstance needs a no-argument constructor the caller can access. A null name throws
 * inside the try and also yields null.
 */
package com.tortenor.mobile.commonbase.utils

/**
 * 反射工具
 */
object ReflectUtils {

    fun forName(className: String): Class<*> = Class.forName(className)

    /**
     * 用无参构造创建实例，失败时返回null
     */
    fun createDefaultInstance(className: String?): Any? = try {
        Class.forName(className!!).getDeclaredConstructor().newInstance()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
