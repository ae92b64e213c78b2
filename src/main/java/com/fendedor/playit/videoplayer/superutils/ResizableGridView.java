/*
 * Sends every touch to a scale detector before normal grid handling and multiplies the scale
 * factors across one pinch. When the pinch ends it moves the column count by one, staying between
 * 2 and 6. The listeners passed to setListener hear the pinch direction and any column change, and
 * either may be null.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.GridView;

// GridView whose column count follows pinches: pinch in = more columns, pinch out = fewer
public class ResizableGridView extends GridView {
    private static final int MIN_COLUMNS = 2;
    private static final int MAX_COLUMNS = 6;
    private ResizableGridViewListener dListener;
    private ChangeColumCountListner dColumListener;
    private final ScaleGestureDetector dScaleDetector;
    /**
     * Product of every scale factor in the current gesture, reset to 1 when the gesture begins.
     */
    private float dScale;

    public interface ResizableGridViewListener {
        void onPinchIn();

        void onPinchOut();
    }

    public interface ChangeColumCountListner {
        void oncloumCountChange(int count);
    }

    public ResizableGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        dScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                dScale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplying gives the total change: factors 0.9 then 0.85 give about 0.77, below
                // the 0.8 threshold.
                dScale *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Only the end total counts; totals from 0.8 to 1.25 change nothing, so small
                // pinches are ignored.
                if (dScale < 0.8f) {
                    pinched(true);
                } else if (dScale > 1.25f) {
                    pinched(false);
                }
            }
        });
    }

    public void setListener(ResizableGridViewListener listener, ChangeColumCountListner columListener) {
        dListener = listener;
        dColumListener = columListener;
    }

    private void pinched(boolean in) {
        if (dListener != null) {
            // The pinch listener fires even when the column count is already at a limit.
            if (in) dListener.onPinchIn();
            else dListener.onPinchOut();
        }
        // Clamped to 2..6: at 6 columns a pinch in computes 7 and stays at 6.
        int columns = Math.max(MIN_COLUMNS, Math.min(MAX_COLUMNS, getNumColumns() + (in ? 1 : -1)));
        // When clamping left the count unchanged, setNumColumns and the column listener are
        // skipped.
        if (columns != getNumColumns()) {
            setNumColumns(columns);
            if (dColumListener != null) dColumListener.oncloumCountChange(columns);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first, but the event always goes on to the grid, so
        // scrolling and item clicks still work.
        dScaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
