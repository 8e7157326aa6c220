/*
 * Turns a hex color code into an Android color int, adding a leading '#' when it is missing.
 */
package com.wiyun.lap.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {
    public static int parseColor(String colorCode) {
        // Null, empty or any length other than 6 or 7 falls back to black; for example "ff0000"
        // becomes "#ff0000" and "abc" becomes black.
        if (TextUtils.isEmpty(colorCode)
                || (colorCode.length() != 6 && colorCode.length() != 7)) {

            // to make Color.parseColor a safe call
            colorCode = "#000000";
        }

        if (!colorCode.startsWith("#")) {
            colorCode = "#" + colorCode;
        }

        return Color.parseColor(colorCode);
    }
}
