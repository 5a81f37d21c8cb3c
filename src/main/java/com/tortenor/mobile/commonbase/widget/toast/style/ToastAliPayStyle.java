/*
 * Defines one toast look as fixed overrides of BaseToastStyle getters: bottom, horizontally
 * centered placement with a y offset of dp2px(100), corner radius dp2px(5), white text at
 * sp2px(16), padding dp2px(16) start and dp2px(10) top, and a grey background. Getters not
 * overridden keep the base values.
 */
package com.tortenor.mobile.commonbase.widget.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

public class ToastAliPayStyle extends BaseToastStyle {

    public ToastAliPayStyle(Context context) {
        super(context);
    }

    @Override
    public int getYOffset() {
        return dp2px(100);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(5);
    }

    @Override
    public float getTextSize() {
        return sp2px(16);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(16);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(10);
    }

    @Override
    public int getBackgroundColor() {
        return 0xee575757;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }
}
