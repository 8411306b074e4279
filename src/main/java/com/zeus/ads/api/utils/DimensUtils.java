/*
 * Reads screen density and size from the resources' display metrics.
 */
package com.zeus.ads.api.utils;

import android.app.Activity;
import android.content.Context;

public class DimensUtils {

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values. For example, 50dp at
        // density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dpValue * density + 0.5f);
    }

    public static int getWindowWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
