/*
 * Draws a light grey, nearly opaque 2-pixel outline around a rectangle supplied by the caller
 * while the flag is set, and nothing otherwise.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {

    private Paint paint;
    private Rect touchArea;
    private boolean haveTouch;

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        haveTouch = false;
        paint = new Paint();
        paint.setColor(Color.argb(238, 215, 215, 215));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        haveTouch = false;
    }

    /**
     * Only stores the flag and rectangle; the view shows the change after it is next invalidated.
     */
    public void setHaveTouch(boolean val, Rect tArea) {
        haveTouch = val;
        touchArea = tArea;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rectangle is drawn as given, in this view's own coordinates.
        if (haveTouch)
            canvas.drawRect(
                    touchArea.left,
                    touchArea.top,
                    touchArea.right,
                    touchArea.bottom,
                    paint);
    }

}
