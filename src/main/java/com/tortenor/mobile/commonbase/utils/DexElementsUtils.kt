/*
 * Uses reflection to build one array from the elements of two arrays, placing the new array's
 * elements ahead of the old ones, so the element type need not be known.
 */
package com.tortenor.mobile.commonbase.utils

import java.lang.reflect.Array

class DexElementsUtils {
    companion object {
        fun mergeDexElements(oldDexElements: Any, newDexElements: Any): Any? {
            // Stays null if anything fails, for example when either argument is not an array.
            var dexElements: Any? = null
            try {
                val complexType: Class<*> = oldDexElements.javaClass.componentType
                val i: Int = Array.getLength(oldDexElements)
                val j: Int = Array.getLength(newDexElements)
                val k = i + j
                val merged = Array.newInstance(complexType, k)
                System.arraycopy(newDexElements, 0, merged, 0, j)
                System.arraycopy(oldDexElements, 0, merged, j, i)
                dexElements = merged
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            return dexElements
        }
    }
}
