// Stands in for the anim_utils library's AnimUtils (not served here): plays a Techniques animation on a view with
// the given delay and duration, then calls the onEnd callback.
package com.sardari.anim_utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public class AnimUtils {

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    private final Techniques dTechnique;
    private long dDelay;
    private long dDuration;
    private AnimatorCallback dOnEnd;

    private AnimUtils(Techniques technique) {
        dTechnique = technique;
    }

    public static AnimUtils with(Techniques technique) {
        return new AnimUtils(technique);
    }

    public AnimUtils delay(long delay) {
        dDelay = delay;
        return this;
    }

    public AnimUtils duration(long duration) {
        dDuration = duration;
        return this;
    }

    public AnimUtils onEnd(AnimatorCallback callback) {
        dOnEnd = callback;
        return this;
    }

    public void playOn(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(dTechnique.animators(target));
        set.setStartDelay(dDelay);
        set.setDuration(dDuration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dOnEnd.call(animation);
            }
        });
        set.start();
    }
}
