package com.fendedor.playit.videoplayer.superwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class superSquareImageView extends ImageView {

    public superSquareImageView(Context context) {
        super(context);
    }

    public superSquareImageView(Context context, AttributeSet attributeSet) {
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
