/*
 * Plain Int constants rather than an enum, so any Int can be stored.
 */
package com.tortenor.mobile.overseas.frame.constStatic

/**
 * 模拟器检测结果
 */
object EmulatorStatus {
    const val NO = 0
    const val YES = 1
}
