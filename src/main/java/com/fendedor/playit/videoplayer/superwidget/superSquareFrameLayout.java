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

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        setMeasuredDimension(i, i);
    }

    @Override // android.view.View
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i, i3, i4);
    }
}
