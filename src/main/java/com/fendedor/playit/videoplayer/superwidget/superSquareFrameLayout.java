/*
 * Measures like a FrameLayout, then overwrites the result by passing the width measure spec as
 * both the measured width and the measured height. Size-change notifications reach the superclass
 * with the new width in place of the new height.
 */
package com.fendedor.playit.videoplayer.superwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class superSquareFrameLayout extends FrameLayout {

    public superSquareFrameLayout(Context context) {
        super(context);
    }

    public superSquareFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
