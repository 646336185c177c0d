/*
 * Turns single taps on RecyclerView rows into onItemClick calls with the row view and its adapter
 * position. A GestureDetector whose listener reports only onSingleTapUp decides when a tap
 * happened. Interception happens only when the tapped row does not consume the event itself.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    };
    private GestureDetector gestureDetector;

    public RecyclerClickListener(Context context) {

        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // True only when the detector sees a completed single tap, so scrolls and long presses
        // never reach the lookup below.
        if (gestureDetector.onTouchEvent(e)) {

            View childViewUnder = rv.findChildViewUnder(e.getX(), e.getY());

            // If the row or one of its children handles the event itself (for example, an inner
            // button), the list does not intercept, so that handling wins.
            if (childViewUnder == null || childViewUnder.dispatchTouchEvent(e)) {
                return false;
            }

            int adapterPosition = rv.getChildAdapterPosition(childViewUnder);

            // Rows that are mid-layout or being removed report NO_POSITION. They are ignored
            // rather than reported with -1.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onItemClick(rv, childViewUnder, adapterPosition);
                return true;
            }
        }

        return false;
    }

    public abstract void onItemClick(RecyclerView rv, View childViewUnder, int position);

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
}
