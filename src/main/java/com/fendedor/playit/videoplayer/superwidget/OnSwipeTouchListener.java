/*
 * Touch listener that passes every event to a GestureDetector, turning a single tap into onClick
 * and a mostly horizontal fling into onSwipeRight or onSwipeLeft. Subclasses override these hooks,
 * which do nothing by default.
 */
package com.fendedor.playit.videoplayer.superwidget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private final GestureDetector dGestureDetector;

    public OnSwipeTouchListener(Context context) {
        dGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true for it, so the view keeps
                // delivering the rest of the gesture here.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With no start event there is no distance to measure, so the fling is left
                // unhandled.
                if (e1 == null) return false;
                float diffX = e2.getX() - e1.getX();
                // Example: 150 px right and 40 px down at 500 px/s is mostly horizontal, longer
                // than 100 and faster than 100, so onSwipeRight runs.
                if (Math.abs(diffX) > Math.abs(e2.getY() - e1.getY()) && Math.abs(diffX) > SWIPE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return dGestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onClick() {
    }
}
