/*
 * Overrides BaseToastStyle getters with fixed values: corner radius dp2px(4), text sp2px(12),
 * padding dp2px(16) start and dp2px(14) top, and opaque color ints.
 */
package com.tortenor.mobile.commonbase.widget.toast.style;

import android.content.Context;

public class ToastQQStyle extends BaseToastStyle {

    public ToastQQStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(4);
    }

    @Override
    public float getTextSize() {
        return sp2px(12);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(16);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(14);
    }

    @Override
    public int getBackgroundColor() {
        return 0xff333333;
    }

    @Override
    public int getTextColor() {
        return 0xffe3e3e3;
    }

    /**
     * Overrides the base getZ with 0; the other toast styles here keep the inherited value.
     */
    @Override
    public int getZ() {
        return 0;
    }
}
