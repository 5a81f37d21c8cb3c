/*
 * Keeps every size from ToastBlackStyle, including corners, text size and padding, and swaps only
 * the background and text colors.
 */
package com.tortenor.mobile.commonbase.widget.toast.style;

import android.content.Context;

public class ToastWhiteStyle extends ToastBlackStyle {

    public ToastWhiteStyle(Context context) {
        super(context);
    }

    @Override
    public int getBackgroundColor() {
        return 0xffeaeaea;
    }

    @Override
    public int getTextColor() {
        return 0xbb000000;
    }
}
