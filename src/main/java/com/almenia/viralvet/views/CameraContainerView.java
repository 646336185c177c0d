/*
 * Hosts a full-size SurfaceView for the camera preview, resizes it to the camera's aspect ratio,
 * and turns touches into focus areas. Every constructor calls init, which adds the surface
 * centered in this layout. onSizeChanged and setCameraAspect both feed refreshChildSize, which
 * posts the new child size through the shared handler. A touch-down builds a 200-pixel box around
 * the finger and maps it into -1000..1000 focus space for the callback from setTouchCallback. It
 * also briefly shows that box on the FocusView from setFocusView.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CameraContainerView extends FrameLayout {
    /**
     * Width divided by height of the camera preview; it stays 1 until setCameraAspect is called.
     */
    private float cameraAspect = 1;
    /**
     * When true, refreshChildSize picks the size that fills the container and overflows on one
     * side, instead of the size that fits inside it.
     */
    private boolean canCropChild = true;
    private Handler handler;
    private boolean listenerSet;
    private boolean touchViewSet;
    private SurfaceView surfaceView;
    private int width;
    private int height;
    private TouchFocusCallback touchFocusCallback;
    private FocusView focusView;

    public CameraContainerView(Context context) {
        super(context);
        init(context);
    }

    public CameraContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCameraAspect(float cameraAspect) {
        this.cameraAspect = cameraAspect;
        refreshChildSize();
    }

    public void setTouchCallback(TouchFocusCallback touchFocusCallback) {
        this.touchFocusCallback = touchFocusCallback;
        listenerSet = true;
    }

    public void setFocusView(FocusView focusView) {
        this.focusView = focusView;
        touchViewSet = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until setTouchCallback has been called.
        if (!listenerSet) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            Rect touchRect = new Rect(
                    (int) (x - 100), (int) (y - 100), (int) (x + 100),
                    (int) (y + 100));
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            // Integer maths maps view pixels to -1000..1000 on each axis. For a 1000x2000 view and
            // a touch at (500, 1000), the box (400, 900, 600, 1100) becomes (-200, -100, 200,
            // 100).
            final Rect focusRect = new Rect(touchRect.left * 2000 / viewWidth - 1000, touchRect.top * 2000
                    / viewHeight - 1000, touchRect.right * 2000 / viewWidth - 1000,
                    touchRect.bottom * 2000 / viewHeight - 1000);
            // Near an edge the box runs past the range, so each side is clamped to the one limit
            // it can cross.
            if(focusRect.top < -1000) {
                focusRect.top = -1000;
            }
            if(focusRect.left < -1000) {
                focusRect.left = -1000;
            }
            if(focusRect.bottom > 1000) {
                focusRect.bottom = 1000;
            }
            if(focusRect.right > 1000) {
                focusRect.right =1000;
            }
            touchFocusCallback.doTouchFocus(focusRect);
            if(touchViewSet) {
                focusView.setHaveTouch(true, touchRect);
                focusView.invalidate();
                // After one second the highlight is cleared with an empty rect and redrawn.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setHaveTouch(false, new Rect(0,0,0,0));
                        focusView.invalidate();
                    }
                }, 1000);
            }
        }
        // Returning false on ACTION_DOWN means the rest of the gesture is not delivered here, so
        // only the down event drives focusing.
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        refreshChildSize();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    private void init(Context context) {
        handler = new Handler();
        surfaceView = new SurfaceView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(surfaceView, lp);
    }

    private void refreshChildSize() {
        // Sizes are zero before the first onSizeChanged; an aspect set earlier is kept and applied
        // once a size arrives.
        if (width == 0 || height == 0)
            return;
        int childWidth;
        int childHeight;
        // True when the container is narrower than the camera; with cropping on it is flipped, so
        // the child matches the height and overflows sideways. Example: a 1080x1920 view with
        // aspect 0.75 gives 0.5625 < 0.75, which flips to false, so the child becomes 1440x1920
        // and its centered gravity puts 180 pixels outside on each side.
        boolean horizontalCrop = width / (float) height < cameraAspect;
        if (canCropChild) {
            horizontalCrop = !horizontalCrop;
        }
        if (horizontalCrop) {
            childWidth = width;
            childHeight = (int) (width / cameraAspect);
        } else {
            childHeight = height;
            childWidth = (int) (height * cameraAspect);
        }

        setChildSize(childWidth, childHeight);
    }

    private void setChildSize(final int childWidth, final int childHeight) {
        // The size is captured now and applied 100 ms later on the handler's thread, reusing the
        // LayoutParams object that init gave the surface.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                params.width = childWidth;
                params.height = childHeight;
                surfaceView.setLayoutParams(params);
            }
        }, 100);
    }

    /**
     * Receives the focus rectangle, in -1000..1000 coordinates, on each touch-down.
     */
    public interface TouchFocusCallback {
        void doTouchFocus(final Rect tfocusRect);
    }
}
