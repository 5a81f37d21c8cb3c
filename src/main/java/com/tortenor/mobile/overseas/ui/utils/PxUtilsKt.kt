/*
 * Converts dp to pixels using the system Resources display metrics rather than an activity's.
 */
@file:JvmName("PxUtilsKt")

package com.tortenor.mobile.overseas.ui.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * dp 转 px
 */
fun dp2px(dpValue: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dpValue, Resources.getSystem().displayMetrics
    )
}
