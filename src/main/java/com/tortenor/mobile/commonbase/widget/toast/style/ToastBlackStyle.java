/*
 * Overrides BaseToastStyle getters with fixed values: corner radius dp2px(8), text sp2px(12),
 * padding dp2px(24) start and dp2px(16) top, plus background and text color ints. ToastWhiteStyle
 * extends this class and reuses these sizes.
 */
package com.tortenor.mobile.commonbase.widget.toast.style;

import android.content.Context;

public class ToastBlackStyle extends BaseToastStyle {

    public ToastBlackStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(8);
    }

    @Override
    public float getTextSize() {
        return sp2px(12);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(24);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(16);
    }

    @Override
    public int getBackgroundColor() {
        return 0x88000000;
    }

    @Override
    public int getTextColor() {
        return 0xEEFFFFFF;
    }
}
