/*
 * Draws the frame strip between two handle-width margins, dims the parts outside the selection and
 * frames the selection with the handles. ACTION_DOWN picks a drag mode, and each move recomputes
 * the progresses from their values at the down event, clamps them, redraws and reports what
 * changed to the callback. setVideoPath reads the length and keeps a MediaMetadataRetriever;
 * loadFrames runs once both the video and a size are known and hands that retriever to a
 * background thread, which destroy stops.
 */
package com.almenia.viralvet.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.almenia.viralvet.utils.BitmapHelper;

import java.io.IOException;

/**
 * Trimming timeline: a strip of video frames with a left and a right handle. Progress values are
 * fractions 0..1 of the whole video. The selected range is kept within the max range duration:
 * dragging one handle too far drags the other along, and dragging between the handles moves both.
 */
public class VideoTimelineView extends View {

    public interface VideoTimelineViewCallback {
        void onLeftProgressChange(float progress);

        void onRightProgressChange(float progress);

        void onBothProgressChange(float leftProgress, float rightProgress);
    }

    /**
     * dragMode holds one of these from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_BOTH = 3;

    private final int handleWidth;
    private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final Rect frameRect = new Rect();

    private VideoTimelineViewCallback callback;
    private float progressLeft = 0f;
    private float progressRight = 1f;
    /**
     * Video length in ms, 0 while unknown; the max range is enforced only once it is known.
     */
    private long videoLength;
    private int maxRangeDuration;

    private int dragMode = DRAG_NONE;
    /**
     * Pointer x and progresses at ACTION_DOWN; every move is measured from these, not from the
     * previous move.
     */
    private float dragStartX;
    private float dragStartLeft;
    private float dragStartRight;

    private MediaMetadataRetriever retriever;
    /**
     * Replaced on the main thread and filled in by the frame thread, so onDraw reads it once into
     * a local.
     */
    private volatile Bitmap[] frames;
    /**
     * Checked by the frame thread before each frame, so destroy stops it within one extraction.
     */
    private volatile boolean destroyed;

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, e.g. 36 at density 3; also the margin left for a handle on each side of
        // the strip.
        handleWidth = Math.round(12 * context.getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
        handlePaint.setColor(0xFFFFFFFF);
    }

    public void setCallback(VideoTimelineViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Longest selectable range in ms; 0 means no limit.
     */
    public void setMaxRangeDuration(int maxRangeDuration) {
        this.maxRangeDuration = maxRangeDuration;
    }

    /**
     * Moves the right handle without notifying the callback (the caller already knows).
     */
    public void setProgressRight(float progress) {
        // Clamped to progressLeft..1; the max range is not applied here.
        progressRight = Math.max(progressLeft, Math.min(1f, progress));
        invalidate();
    }

    /**
     * Reads the video length and starts extracting the frame strip once the view has a size. A
     * null or unreadable path leaves the strip empty and the range unlimited.
     */
    public void setVideoPath(String path) {
        if (path == null) return;
        // Frees a retriever from an earlier path that was not yet handed to a frame thread.
        releaseRetriever();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in ms; a missing value gives 0, so no max range applies.
            videoLength = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            release(mediaMetadataRetriever);
            return;
        }
        retriever = mediaMetadataRetriever;
        // Does nothing until the view is laid out; onSizeChanged calls it again.
        loadFrames();
    }

    /**
     * Stops frame extraction and frees the frames; the view is not used afterwards.
     */
    public void destroy() {
        // Set first so the frame thread quits; that thread releases the retriever it holds itself.
        destroyed = true;
        releaseRetriever();
        frames = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadFrames();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int timelineWidth = getTimelineWidth();
        Bitmap[] currentFrames = frames;
        if (currentFrames != null) {
            for (int i = 0; i < currentFrames.length; i++) {
                if (currentFrames[i] == null) continue;
                // Integer division splits the strip into slots and each square frame is stretched
                // to its slot, e.g. a 300 px strip 80 px high gets 4 slots 75 px wide.
                int left = handleWidth + i * timelineWidth / currentFrames.length;
                int right = handleWidth + (i + 1) * timelineWidth / currentFrames.length;
                frameRect.set(left, 0, right, height);
                canvas.drawBitmap(currentFrames[i], null, frameRect, framePaint);
            }
        }

        float leftX = handleWidth + progressLeft * timelineWidth;
        float rightX = handleWidth + progressRight * timelineWidth;
        canvas.drawRect(handleWidth, 0, leftX, height, dimPaint);
        canvas.drawRect(rightX, 0, handleWidth + timelineWidth, height, dimPaint);

        float border = handleWidth / 4f;
        // Handles are drawn outside the selection, so at progress 0 and 1 they fill the side
        // margins.
        canvas.drawRect(leftX - handleWidth, 0, leftX, height, handlePaint);
        canvas.drawRect(rightX, 0, rightX + handleWidth, height, handlePaint);
        // Top and bottom bars, a quarter handle wide, join the handles into a frame.
        canvas.drawRect(leftX, 0, rightX, border, handlePaint);
        canvas.drawRect(leftX, height - border, rightX, height, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int timelineWidth = getTimelineWidth();
        // Before layout there is no strip to map touches onto.
        if (timelineWidth <= 0) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float leftX = handleWidth + progressLeft * timelineWidth;
                float rightX = handleWidth + progressRight * timelineWidth;
                // Handles are grabbed within one handle width on either side of them.
                if (Math.abs(x - leftX) <= handleWidth && Math.abs(x - leftX) <= Math.abs(x - rightX)) {
                    // When the handles are close the nearer one wins, ties going to the left.
                    dragMode = DRAG_LEFT;
                } else if (Math.abs(x - rightX) <= handleWidth) {
                    dragMode = DRAG_RIGHT;
                } else if (x > leftX && x < rightX) {
                    // A touch between the handles and away from both moves the whole selection.
                    dragMode = DRAG_BOTH;
                } else {
                    // Touches outside the selection and away from the handles are left to the
                    // parent.
                    return false;
                }
                dragStartX = x;
                dragStartLeft = progressLeft;
                dragStartRight = progressRight;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) return false;
                // Delta as a fraction of the strip, e.g. 30 px on a 300 px strip is 0.1.
                onDrag((x - dragStartX) / timelineWidth);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == DRAG_NONE) return false;
                dragMode = DRAG_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return false;
    }

    private void onDrag(float delta) {
        // Max range as a fraction, e.g. 15000 ms of a 60000 ms video is 0.25.
        float maxRange = videoLength > 0 && maxRangeDuration > 0
                ? Math.min(1f, (float) maxRangeDuration / videoLength) : 1f;
        float left = progressLeft;
        float right = progressRight;

        if (dragMode == DRAG_BOTH) {
            float range = dragStartRight - dragStartLeft;
            // Keeps the width and clamps the start so the end stays within 1.
            left = Math.max(0f, Math.min(1f - range, dragStartLeft + delta));
            right = left + range;
        } else if (dragMode == DRAG_LEFT) {
            left = Math.max(0f, Math.min(progressRight, dragStartLeft + delta));
            // A range grown too wide pulls the other handle, e.g. left 0.5, right 0.9, max 0.25:
            // dragging left to 0.3 sets right to 0.55.
            if (right - left > maxRange) right = left + maxRange;
        } else {
            right = Math.min(1f, Math.max(progressLeft, dragStartRight + delta));
            if (right - left > maxRange) left = right - maxRange;
        }

        // Exact comparison: a handle held at its bound keeps its value, so no callback fires for
        // it.
        boolean leftChanged = left != progressLeft;
        boolean rightChanged = right != progressRight;
        progressLeft = left;
        progressRight = right;
        invalidate();

        if (callback == null) return;
        if (leftChanged && rightChanged) {
            callback.onBothProgressChange(progressLeft, progressRight);
        } else if (leftChanged) {
            callback.onLeftProgressChange(progressLeft);
        } else if (rightChanged) {
            callback.onRightProgressChange(progressRight);
        }
    }

    private int getTimelineWidth() {
        return getWidth() - 2 * handleWidth;
    }

    /**
     * Extracts square frames to fill the strip on a background thread, redrawing as each arrives.
     * Needs both the video and the view's size; the thread takes over the retriever.
     */
    private void loadFrames() {
        final int frameSize = getHeight();
        final int timelineWidth = getTimelineWidth();
        if (retriever == null || frameSize <= 0 || timelineWidth <= 0 || destroyed) return;

        final MediaMetadataRetriever frameRetriever = retriever;
        // Cleared so releaseRetriever and destroy never free the retriever the thread uses, and
        // later size changes start no second thread.
        retriever = null;
        // One square slot per strip height, rounded up, at least one, e.g. 300 px wide and 80 px
        // high gives 4.
        final int count = Math.max(1, (int) Math.ceil((double) timelineWidth / frameSize));
        final Bitmap[] loadedFrames = new Bitmap[count];
        frames = loadedFrames;
        final long durationUs = videoLength * 1000;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < count && !destroyed; i++) {
                        // Takes the middle of each slot's time span in microseconds, e.g. 60 s
                        // with 4 slots gives 7.5, 22.5, 37.5 and 52.5 s.
                        Bitmap frame = frameRetriever.getFrameAtTime(durationUs * (2 * i + 1) / (2 * count),
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame == null) continue;
                        loadedFrames[i] = BitmapHelper.cropBitmapToSquare(frame, frameSize);
                        // Redraw from the background thread; onDraw skips slots still null.
                        postInvalidate();
                    }
                } catch (RuntimeException e) {
                    // The strip stays partly empty; trimming works without it.
                } finally {
                    // Runs after completion, an error or destroy.
                    release(frameRetriever);
                }
            }
        }, "VideoTimelineFrames").start();
    }

    private void releaseRetriever() {
        if (retriever != null) {
            release(retriever);
            retriever = null;
        }
    }

    /**
     * Errors on release are ignored, as the retriever is discarded either way.
     */
    private static void release(MediaMetadataRetriever mediaMetadataRetriever) {
        try {
            mediaMetadataRetriever.release();
        } catch (IOException | RuntimeException e) {
            // Nothing left to free.
        }
    }
}
