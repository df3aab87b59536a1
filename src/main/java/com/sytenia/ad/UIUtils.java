/*
 * Converts the display's pixel size to dp by dividing by its density. For example, 1080 px wide at
 * density 3.0 gives 360 dp. Results are floats and are not rounded.
 */
package com.sytenia.ad;

import android.content.Context;

/**
 * Screen sizes in dp, the unit that ad slots take.
 */
public class UIUtils {
    public static float getScreenWidthDp(Context context) {
        return px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
    }

    public static float getHeight(Context context) {
        return px2dip(context, context.getResources().getDisplayMetrics().heightPixels);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
