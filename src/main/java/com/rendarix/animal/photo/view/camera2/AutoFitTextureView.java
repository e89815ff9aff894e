/*
 * setAspectRatio stores the ratio and asks for a new layout. onMeasure then takes the largest size
 * of that ratio that fits inside the offered size, or the offered size itself when no ratio is
 * set.
 */
package com.rendarix.animal.photo.view.camera2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** TextureView that measures itself to a set width:height ratio, fitting inside its bounds. */
public class AutoFitTextureView extends TextureView {
    private int ratioWidth;
    private int ratioHeight;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero in either part means no ratio, so the view simply fills its bounds.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if ((long) width * ratioHeight < (long) height * ratioWidth) {
            setMeasuredDimension(width, (int) ((long) width * ratioHeight / ratioWidth));
        } else {
            setMeasuredDimension((int) ((long) height * ratioWidth / ratioHeight), height);
        }
    }
}
