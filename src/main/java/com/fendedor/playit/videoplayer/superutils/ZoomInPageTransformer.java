/*
 * Within one page of the centre, scales each ViewPager page about its middle to 1 − |position|, so
 * ±0.5 gives half size; pages further away get alpha 0.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomInPageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        float scale;
        if (position < 0) {
            scale = position + 1;
        } else {
            scale = Math.abs(1f - position);
        }

        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotX(page.getWidth() * .5f);
        page.setPivotY(page.getHeight() * .5f);
        // At position 0 the scale is 1, which gives alpha 1.
        page.setAlpha(position >= -1f && position <= 1f ? 1f - (scale - 1f) : 0f);
    }
}
