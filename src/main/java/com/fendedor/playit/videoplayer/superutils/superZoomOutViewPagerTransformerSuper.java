/*
 * Enlarges and fades each page as it moves off centre: at position 0 it is normal size and opaque,
 * at ±0.5 it is scale 1.5 and alpha 0.5, and beyond ±1 it is invisible.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.view.View;

public class superZoomOutViewPagerTransformerSuper extends superBaseTransformer {

    @Override
    public void onTransform(View view, float position) {
        final float scaleFactor = Math.abs(position) + 1;

        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha((position < -1f || position > 1f) ? 0f : 1f - (scaleFactor - 1));

        if (position == -1) {
            view.setTranslationX(view.getWidth() * -1);
        }
    }
}
