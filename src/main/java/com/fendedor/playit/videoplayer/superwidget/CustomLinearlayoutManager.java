/*
 * LinearLayoutManager subclass adding no behaviour: both constructors forward to the superclass,
 * and the one-argument form gives a vertical, non-reversed list.
 */
package com.fendedor.playit.videoplayer.superwidget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearlayoutManager extends LinearLayoutManager {

    public CustomLinearlayoutManager(Context context) {
        super(context);
    }

    public CustomLinearlayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
