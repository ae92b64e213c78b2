/*
 * GridLayoutManager subclass whose only constructor passes the context and span count straight to
 * the superclass.
 */
package com.fendedor.playit.videoplayer.superwidget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridlayoutManager extends GridLayoutManager {

    public CustomGridlayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
