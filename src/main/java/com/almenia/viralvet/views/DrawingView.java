/*
 * Shows a background image with a transparent overlay bitmap of the same pixel size, which the
 * user paints on or erases by touch; both layers are scaled into one centred rectangle.
 * refreshDrawingMetrics turns the view size and bitmap size into that rectangle plus an offset and
 * a scale, and touch handling uses them to map screen points to bitmap pixels. Each stroke is kept
 * as two paths: a screen-space one that onDraw shows live, and a bitmap-space one committed to the
 * overlay when the finger lifts. Drawing and erasing share that touch logic and differ only in
 * colour, blend mode and width; getDrawedBitmap merges both layers at full resolution.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DrawingView extends View {
    /**
     * Both widths are multiplied by the display density, so at density 3 the pen is 45 screen
     * pixels wide and the eraser 60.
     */
    private static final int drawingWidth_px = 15;
    private static final int erasingWidth_px = 20;

    private Path screenPath;
    private Path drawingPath;
    private Paint screenPaint;
    private Paint drawingPaint;
    private int drawingColor;

    private IState state;
    private DrawingState drawingState;
    private ErasingState erasingState;

    private int screenWidth;
    private int screenHeight;
    private float density;

    /**
     * Screen-space rectangle that both bitmaps are scaled into; the offset is its top-left corner
     * and the scale converts screen pixels to bitmap pixels.
     */
    private RectF drawRect;
    private float offsetX, offsetY;
    private float scaleX, scaleY;

    private Bitmap backgroundBitmap;
    private Paint backgroundPaint;

    /**
     * Overlay that strokes are committed to, always created at the background bitmap's size so the
     * two layers line up pixel for pixel.
     */
    private Bitmap drawingBitmap;
    private Canvas drawingBitmapCanvas;

    /**
     * When set, the image is sized against the other view edge, so it covers the view and is cut
     * off along one axis unless the clamp to native size applies.
     */
    private boolean canCropImage;

    public DrawingView(Context context) {
        super(context);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        screenWidth = w;
        screenHeight = h;

        refreshDrawingMetrics();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;

        backgroundPaint = new Paint();
        backgroundPaint.setFilterBitmap(true);
        backgroundPaint.setAntiAlias(true);

        screenPaint = new Paint();
        screenPaint.setStyle(Paint.Style.STROKE);

        drawingPaint = new Paint();
        drawingPaint.setStyle(Paint.Style.STROKE);
        drawingPaint.setColor(Color.BLACK);

        drawingState = new DrawingState();
        erasingState = new ErasingState();
        // Starting in the drawing state means state is never null once init has run; scaleX is
        // still zero here, so the bitmap stroke width stays zero until refreshDrawingMetrics calls
        // refreshMetrics.
        setDrawingState();
    }

    public void clearDrawedData() {
        if (backgroundBitmap == null) {
            // Without an image there is no size to build an overlay from, so the call is only
            // reported to Crashlytics and otherwise ignored.
            FirebaseCrashlytics.getInstance().recordException(new Exception("backgroundBitmap == null"));
            return;
        }

        // A fresh transparent overlay discards every committed stroke while keeping the image.
        drawingBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawingBitmapCanvas = new Canvas(drawingBitmap);
        refreshDrawingMetrics();
        invalidate();
    }

    public void setCanCropImage(boolean value) {
        canCropImage = value;
    }

    public void setImageBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        // The previous overlay is dropped, so strokes never carry over to a new image.
        drawingBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawingBitmapCanvas = new Canvas(drawingBitmap);
        refreshDrawingMetrics();
        invalidate();
    }

    public void setDrawingState() {
        setState(drawingState);
    }

    public void setErasingState() {
        setState(erasingState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawRect is built only once an overlay exists, so there is nothing to position before
        // that.
        if (drawingBitmap == null)
            return;

        if (backgroundBitmap != null)
            canvas.drawBitmap(backgroundBitmap, null, drawRect, backgroundPaint);

        if (drawingBitmap != null)
            canvas.drawBitmap(drawingBitmap, null, drawRect, null);

        // screenPath exists only while a finger is down; it is a preview that is not yet part of
        // the overlay.
        if (screenPath != null) {
            canvas.drawPath(screenPath, screenPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what makes Android deliver the following move and up
        // events to this view.
        return state != null && state.onTouchEvent(event);
    }

    public Bitmap getDrawedBitmap() {
        if (drawingBitmap == null || backgroundBitmap == null)
            return null;

        // Both layers are drawn at (0,0) without scaling, so the result has the image's own
        // resolution however it was shown on screen.
        Bitmap b = Bitmap.createBitmap(drawingBitmap.getWidth(), drawingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(backgroundBitmap, 0, 0, null);
        c.drawBitmap(drawingBitmap, 0, 0, null);
        return b;
    }

    private void setState(IState newState) {
        // leaving runs on the old state before entering on the new one, and entering re-applies
        // colour, blend mode and widths each time.
        if (state != null)
            state.leaving();

        state = newState;
        state.entering();
    }

    private void refreshDrawingMetrics() {
        if (drawingBitmap == null)
            return;

        // Before the first layout both sizes are zero; the values computed then are replaced once
        // onSizeChanged supplies the real size.
        float screenRate = (float)screenWidth / screenHeight;
        float bitmapRate = (float)drawingBitmap.getWidth() / drawingBitmap.getHeight();
        int w, h;
        // A bitmap relatively wider than the view is fitted to the view width, otherwise to its
        // height; cropping flips the choice. Example: view 1080x1920 (rate 0.5625), bitmap
        // 2000x1000 (rate 2) fits to width, giving 1080x540.
        boolean firstRate = screenRate < bitmapRate;

        if (canCropImage) {
            firstRate = !firstRate;
        }

        if (firstRate) {
            w = screenWidth;
            h = (int)(screenWidth / bitmapRate);
        } else {
            w = (int)(screenHeight * bitmapRate);
            h = screenHeight;
        }

        // The image is never enlarged beyond its own pixel size: in the cropping case of the
        // example, 3840x1920 exceeds 2000x1000 and is reset to 2000x1000.
        if (h > drawingBitmap.getHeight() || w > drawingBitmap.getWidth()) {
            w = drawingBitmap.getWidth();
            h = drawingBitmap.getHeight();
        }

        // Integer halves centre the rectangle: 1080x540 in 1080x1920 gets offset (0, 690), the
        // clamped 2000x1000 gets (-460, 460) and partly leaves the view.
        offsetX = screenWidth / 2 - w / 2;
        offsetY = screenHeight / 2 - h / 2;

        // 2000 bitmap pixels shown across 1080 screen pixels give a scale of about 1.85; the
        // clamped case gives 1.
        scaleX = (float)drawingBitmap.getWidth() / w;
        scaleY = (float)drawingBitmap.getHeight() / h;

        drawRect = new RectF(offsetX, offsetY, offsetX + w, offsetY + h);

        // Bitmap stroke widths depend on scaleX, so the current state must recompute them whenever
        // the scale changes.
        if (state != null)
            state.refreshMetrics();
    }

    private interface IState {
        boolean onTouchEvent(MotionEvent event);
        void entering();
        void leaving();
        void refreshMetrics();
    }

    private abstract class StateBase implements IState {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (drawingBitmap == null || screenPaint == null)
                return false;

            float x = event.getX();
            float y = event.getY();

            // A touch at the rectangle's left or top edge maps to bitmap column or row 0.
            float xx = (x - offsetX) * scaleX;
            float yy = (y - offsetY) * scaleY;

            // ACTION_DOWN starts both paths at the same touch; moves and the final up extend them
            // only if a stroke was started.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                screenPath = new Path();
                drawingPath = new Path();

                screenPath.moveTo(x, y);
                drawingPath.moveTo(xx, yy);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (screenPath != null && drawingPath != null) {
                    screenPath.lineTo(x, y);
                    drawingPath.lineTo(xx, yy);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (screenPath != null && drawingPath != null) {
                    screenPath.lineTo(x, y);
                    drawingPath.lineTo(xx, yy);

                    // Only the bitmap-space path is rendered into the overlay; the screen path is
                    // discarded once the stroke ends.
                    drawingBitmapCanvas.drawPath(drawingPath, drawingPaint);
                }

                screenPath = null;
                drawingPath = null;

                invalidate();
            }

            // Redraws after each down or move so the preview follows the finger; after up the
            // paths are null and the up branch has already requested the redraw.
            if (screenPath != null && drawingPath != null) {
                invalidate();
            }

            return true;
        }
    }

    private class DrawingState extends StateBase {
        @Override
        public void entering() {
            drawingColor = Color.BLACK;
            screenPaint.setColor(drawingColor);
            drawingPaint.setColor(drawingColor);
            // Over the overlay's transparent pixels DARKEN writes the black stroke as is.
            drawingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            refreshMetrics();
        }

        @Override
        public void leaving() {
        }

        @Override
        public void refreshMetrics() {
            float width = density * drawingWidth_px;
            screenPaint.setStrokeWidth(width);
            // Scaling by scaleX keeps the committed stroke as wide in the image as it looked on
            // screen: density 2 gives 30 screen pixels, about 55.6 bitmap pixels at scale 1.85.
            drawingPaint.setStrokeWidth(width * scaleX);
        }
    }

    private class ErasingState extends StateBase {
        @Override
        public void entering() {
            // The red colour is seen only in the on-screen preview, because CLEAR writes
            // transparent pixels whatever the paint colour.
            drawingColor = Color.RED;
            screenPaint.setColor(drawingColor);
            drawingPaint.setColor(drawingColor);
            // CLEAR empties overlay pixels under the stroke; the background is a separate bitmap
            // and stays untouched.
            drawingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            refreshMetrics();
        }

        @Override
        public void leaving() {
        }

        @Override
        public void refreshMetrics() {
            float width = density * erasingWidth_px;
            screenPaint.setStrokeWidth(width);
            drawingPaint.setStrokeWidth(width * scaleX);
        }
    }
}
