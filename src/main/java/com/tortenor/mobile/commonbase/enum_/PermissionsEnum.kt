/*
 * One constant whose platform permission string is used wherever the enum is printed or
 * concatenated.
 */
package com.tortenor.mobile.commonbase.enum_

/**
 * 需要动态申请的权限，toString()即权限名
 */
enum class PermissionsEnum(private val permission: String) {
    QUERY_ALL_PACKAGES("android.permission.QUERY_ALL_PACKAGES");

    override fun toString(): String = permission
}
