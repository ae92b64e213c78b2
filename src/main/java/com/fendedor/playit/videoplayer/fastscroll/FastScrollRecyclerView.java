/*
 * Paints a gray thumb over the list and lets a press near the right edge drag through the items by
 * position. draw places the thumb from the scroll offset. onInterceptTouchEvent sets dDragging and
 * claims the gesture from the parent. onTouchEvent then maps the finger's height to an adapter
 * position until the finger lifts or the gesture is cancelled.
 */
package com.fendedor.playit.videoplayer.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

// RecyclerView with a thumb on the right edge: dragging it jumps through the list
public class FastScrollRecyclerView extends RecyclerView {
    private final Paint dThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dThumbWidth, dThumbHeight;
    private boolean dDragging;

    public FastScrollRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled to pixels, e.g. 8 dp at density 2 gives 16 px.
        dThumbWidth = (int) (8 * density);
        dThumbHeight = (int) (48 * density);
        dThumbPaint.setColor(Color.GRAY);
    }

    private int scrollRange() {
        return computeVerticalScrollRange() - computeVerticalScrollExtent();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (scrollRange() <= 0) return;
        // View 1000 px, thumb 96 px, offset at half the range: top = 904 * 0.5 = 452.
        float top = (getHeight() - dThumbHeight) * computeVerticalScrollOffset() / (float) scrollRange();
        canvas.drawRect(getWidth() - dThumbWidth, top, getWidth(), top + dThumbHeight, dThumbPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The touch zone is three thumb widths wide, wider than the painted thumb.
        if (e.getAction() == MotionEvent.ACTION_DOWN && scrollRange() > 0 && e.getX() >= getWidth() - 3 * dThumbWidth) {
            dDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dDragging) return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            dDragging = false;
        } else if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            // Clamped so a finger above or below the view lands on the first or last item.
            float ratio = Math.max(0f, Math.min(1f, e.getY() / getHeight()));
            scrollToPosition(Math.round(ratio * (getAdapter().getItemCount() - 1)));
        }
        return true;
    }
}
