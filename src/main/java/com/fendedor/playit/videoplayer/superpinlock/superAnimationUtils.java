/*
 * Static helpers that run short property animations on a PIN dot view.
 */
package com.fendedor.playit.videoplayer.superpinlock;

import android.animation.ObjectAnimator;

public class superAnimationUtils {

    public static void animatePinEntered(superPinImageView view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 0.4f,
                0.8f, 1.0f);
        alpha.setDuration(200);
        alpha.start();
    }

    public static void animatePinError(superPinImageView view) {
        // Sweeps left to -8, back through 0, right to 8 and back to 0; with two repeats it plays
        // three times, 600 ms in all.
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationX", -2f,
                -4f, -6f, -8f, -6f, -4f, -2f, 0f, 2f, 4f, 6f, 8f, 6f, 4f, 2f, 0f);
        translation.setDuration(200);
        translation.setRepeatCount(2);
        translation.start();
    }

}
