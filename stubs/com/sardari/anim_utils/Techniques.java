// Stands in for the anim_utils library's Techniques (not served here): the animations the app names, as property
// animators on the target view.
package com.sardari.anim_utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Techniques {
    SlideOutUp {
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(target, "translationY", 0, -target.getBottom())};
        }
    },
    BounceIn {
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
                    ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1.05f, 0.9f, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1.05f, 0.9f, 1)};
        }
    },
    Pulse {
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "scaleX", 1, 1.1f, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 1, 1.1f, 1)};
        }
    };

    abstract Animator[] animators(View target);
}
