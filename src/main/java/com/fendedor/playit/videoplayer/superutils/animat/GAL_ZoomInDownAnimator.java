/*
 * Prepares an entrance where the view starts at 0.1 scale, transparent and shifted up by its
 * bottom coordinate, passes 0.475 scale and 60 pixels down, then settles at full size and
 * position.
 */
package com.fendedor.playit.videoplayer.superutils.animat;

import android.animation.ObjectAnimator;
import android.view.View;

public class GAL_ZoomInDownAnimator extends GAL_BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.475f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.475f, 1),
                ObjectAnimator.ofFloat(target, "translationY", -target.getBottom(), 60, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1)
        );
    }
}
