/*
 * Base for view animations: subclasses fill the one AnimatorSet in prepare, and getAnimatorAgent
 * returns that same set.
 */
package com.fendedor.playit.videoplayer.superutils.animat;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class GAL_BaseViewAnimator {

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    public abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }
}
