package com.rendarix.animal.photo.ad;

import android.content.Context;

/**
 * Screen sizes for ad slots, in pixels and in dp.
 */
public class AdScreenUtils {

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return getScreenWidthPx(context) / context.getResources().getDisplayMetrics().density;
    }

    /**
     * An express ad's height in dp for a height in pixels.
     */
    public static float getExpressHeightDp(Context context, int heightPx) {
        return heightPx / context.getResources().getDisplayMetrics().density;
    }
}
