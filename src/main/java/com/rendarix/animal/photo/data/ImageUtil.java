package com.rendarix.animal.photo.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Prepares a wallpaper for its preview.
 */
public class ImageUtil {

    /**
     * Crops the bitmap around its centre to the screen's aspect ratio, as it would show as a
     * wallpaper.
     */
    public static Bitmap process(Context context, Bitmap bitmap) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float ratio = (float) dm.heightPixels / dm.widthPixels;
        int width = bitmap.getWidth();
        int height = Math.round(width * ratio);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = Math.round(height / ratio);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
