package com.pelnenix.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours as the hub sends them ("#FF8800", "FF8800" or "#80FF8800").
 */
public class RGBColor {

    /** The colour the string names, or transparent when it names none. */
    public static int colorFromString(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
