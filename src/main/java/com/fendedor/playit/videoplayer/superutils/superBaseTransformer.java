/*
 * Abstract ViewPager page transformer: each transformPage call from the pager goes unchanged to
 * onTransform, which subclasses implement.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class superBaseTransformer implements ViewPager.PageTransformer {

    public abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
