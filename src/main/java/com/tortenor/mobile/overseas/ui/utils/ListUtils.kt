/*
 * Builds a ParameterizedType at runtime from a raw class and its type arguments. APIs that take a
 * Type can then receive a generic type, such as a List of some bean, whose arguments erasure would
 * otherwise drop.
 */
package com.tortenor.mobile.overseas.ui.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ListUtils {
    companion object {
        /**
         * 转换列表为反射需要的参数Type
         *
         * @param raw  列表的类名
         * @param args 列表总的类型
         * @return 结果
         */
        fun getType(raw: Class<*>, vararg args: Type?): ParameterizedType {
            return object : ParameterizedType {
                override fun getActualTypeArguments(): Array<out Type> {
                    return args as Array<Type>
                }

                /**
                 * A null owner marks the type as top-level, not nested in another class.
                 */
                override fun getOwnerType(): Type? {
                    return null
                }

                override fun getRawType(): Type {
                    return raw
                }
            }
        }
    }
}
