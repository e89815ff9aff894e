/*
 * setTouchFoucusRect stores the centre in view pixels and redraws; onDraw then strokes a 72 dp
 * white square with a 2 dp line around that point until disDrawTouchFocusRect hides it.
 */
package com.rendarix.animal.photo.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Transparent overlay that draws the focus square where the preview was tapped. */
public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float half;
    private float x, y;
    private boolean shown;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Half side in pixels, 36 dp, e.g. 108 px at density 3.
        half = 36 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
    }

    public void setTouchFoucusRect(float x, float y) {
        this.x = x;
        this.y = y;
        shown = true;
        // invalidate schedules onDraw, and the square is drawn there, not here.
        invalidate();
    }

    public void disDrawTouchFocusRect() {
        shown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown) {
            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
        }
    }
}
