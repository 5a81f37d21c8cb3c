/*
 * Converts dp to pixels and finds where a view sits relative to the topmost View in its parent
 * chain.
 */
package com.tortenor.mobile.commonsdk.extensions

import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.view.View

fun Resources.dp2px(dpValue: Int): Int {
    val scale = displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
    // 0.5 = 28 px.
    return (dpValue * scale + 0.5f).toInt()
}

fun Resources.dp2px(dpValue: Float): Int {
    val scale = displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}


/**
 * 计算 View 在当前屏幕中的位置。
 */
fun View.getRectOnScreen(outRect: Rect, screenSize: Point? = null) {
    var screenLeft = 0
    var screenTop = 0
    var view: View = this
    // Climbs the parents and adds each ancestor's position minus its scroll offset, stopping at
    // the first parent that is not a View.
    while (true) {
        val parent = view.parent
        val parentView = if (parent is View) {
            parent
        } else {
            break
        }
        screenLeft += (parentView.left - parentView.scrollX)
        screenTop += (parentView.top - parentView.scrollY)
        view = parentView
    }
    // screenSize receives the size of the topmost view reached, not the display size.
    screenSize?.set(view.width, view.height)
    outRect.set(
            screenLeft + left,
            screenTop + top,
            screenLeft + right,
            screenTop + bottom
    )
}
