/*
 * Prepares a zoom-in entrance on the target view: scale grows from 0.45 to full size while alpha
 * rises from 0 to 1, all played together.
 */
package com.fendedor.playit.videoplayer.superutils.animat;

import android.animation.ObjectAnimator;
import android.view.View;

public class GAL_ZoomInAnimator extends GAL_BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.45f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.45f, 1),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1)
        );
    }
}
