/*
 * Converts dp lengths to whole pixels using the display density of the given context's resources.
 */
package com.wiyun.lap.utils;

import android.content.Context;

public class DensityUtil {
    /**
     * Rounds to the nearest pixel: 10 dp at density 3 gives 30 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
