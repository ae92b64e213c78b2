/*
 * Wraps one View for chained property changes. The Animation methods set alpha, scale,
 * translation, pivot and visibility at once, do nothing when the view is null, and return the same
 * object. animate() hands off to an AnimatorExecutor built on the view's
 * ViewPropertyAnimatorCompat. Its one-argument methods set target values; its two-argument methods
 * first snap the view to a start value through the Animation, then set the target. Start, end,
 * cancel and update callbacks are kept as fields on the executor and relayed by AnimatorListener
 * and AnimatorUpdate when the animator fires, and thenAnimate chains a second view to begin after
 * this one finishes.
 */
package com.fendedor.playit.videoplayer.vplayer;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public class Animation {
    /**
     * Target of the immediate setters and of executors made by animate(); when null, the setters
     * below change nothing.
     */
    View view;

    public static class AnimatorExecutor {
        final ViewPropertyAnimatorCompat animator;
        final Animation animation;
        /**
         * These callbacks are read only when the animator fires an event, so they may be set
         * before or after the other builder calls; a null field means that event is ignored.
         */
        Listeners.Cancel cancelListener;
        Listeners.End endListener;
        Listeners.Start startListener;
        Listeners.Update updateListener;
        
        /**
         * The relay listener is registered once here and looks up the callback fields at event
         * time, which is why start(), end() and cancel() only store a field.
         */
        AnimatorExecutor(Animation animation) {
            animator = ViewCompat.animate(animation.view);
            this.animation = animation;
            this.animator.setListener(new AnimatorListener(this));
            
        }

        
        public AnimatorExecutor alpha(float f) {
            animator.alpha(f);
            return this;
        }

        
        /**
         * Example: alpha(0f, 1f) makes the view fully transparent at once, then animates it to
         * fully opaque; the other two-argument methods follow the same pattern.
         */
        public AnimatorExecutor alpha(float f, float f2) {
            animation.alpha(f);
            return alpha(f2);
        }

        
        public AnimatorExecutor cancel(Listeners.Cancel cancel) {
            cancelListener = cancel;
            return this;
        }

        
        public AnimatorExecutor duration(long j) {
            animator.setDuration(j);
            return this;
        }

        
        public AnimatorExecutor end(Listeners.End end) {
            endListener = end;
            return this;
        }

        
        public AnimatorExecutor interpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        
        /**
         * Returns the Animation this executor came from, so a chain can go back to the immediate
         * setters.
         */
        public Animation pullOut() {
            return animation;
        }

        
        public AnimatorExecutor rotation(float f) {
            this.animator.rotation(f);
            return this;
        }

        
        public AnimatorExecutor scale(float f) {
            animator.scaleX(f);
            animator.scaleY(f);
            return this;
        }

        
        public AnimatorExecutor scale(float f, float f2) {
            animation.scale(f);
            return scale(f2);
        }

        
        public AnimatorExecutor scaleX(float f) {
            animator.scaleX(f);
            return this;
        }

        
        public AnimatorExecutor scaleX(float f, float f2) {
            animation.scaleX(f);
            return scaleX(f2);
        }

        
        public AnimatorExecutor scaleY(float f) {
            animator.scaleY(f);
            return this;
        }

        
        public AnimatorExecutor scaleY(float f, float f2) {
            animation.scaleY(f);
            return scaleY(f2);
        }

        
        public AnimatorExecutor start(Listeners.Start start) {
            startListener = start;
            return this;
        }

        
        public AnimatorExecutor startDelay(long j) {
            this.animator.setStartDelay(j);
            return this;
        }

        
        public AnimatorExecutor translation(float f, float f2) {
            animator.translationX(f);
            animator.translationY(f2);
            return this;
        }

        
        public AnimatorExecutor translationX(float f) {
            animator.translationX(f);
            return this;
        }

        
        public AnimatorExecutor translationX(float f, float f2) {
            animation.translationX(f);
            return translationX(f2);
        }

        
        public AnimatorExecutor translationY(float f) {
            animator.translationY(f);
            return this;
        }

        
        public AnimatorExecutor translationY(float f, float f2) {
            animation.translationY(f);
            return translationY(f2);
        }

        
        /**
         * The update relay is attached only here, so no per-frame callback runs unless update() is
         * called; each call attaches a new AnimatorUpdate.
         */
        public AnimatorExecutor update(Listeners.Update update) {
            updateListener = update;
            animator.setUpdateListener(new AnimatorUpdate(this));
            return this;
        }

        
        /**
         * The new executor's delay is this animator's start delay plus its duration, so the second
         * view starts as this one ends: a delay of 100 ms and a duration of 300 ms give 400 ms.
         * Both values are read at this moment, so set them on this executor first.
         */
        public AnimatorExecutor thenAnimate(View view) {
            AnimatorExecutor animatorExecutor = new Animation(view).animate();
            animatorExecutor.startDelay(animator.getStartDelay() + animator.getDuration());
            return animatorExecutor;
        }

        
        public AnimatorExecutor andAnimate(View view) {
            Animation animation = new Animation(view);
            animation.animate().startDelay(animator.getStartDelay());
            return animation.animate();
        }
    }

    public static class Listeners {
        public interface Cancel {
            void onCancel();
        }

        public interface End {
            void onEnd();
        }

        public interface Start {
            void onStart();
        }

        public interface Size {
            void onSize(Animation animation);
        }

        public interface Update {
            void update();
        }
    }

    public Animation(View view) {
        this.view = view;
    }

    public static Animation putOn(View view) {
        return new Animation(view);
    }

    public Animation alpha(float f) {
        if (view != null) {
            ViewCompat.setAlpha(view, f);
        }
        return this;
    }

    /**
     * Retargets this object to another view. Executors already built keep the animator of the
     * earlier view, but their two-argument methods set start values through this object, so those
     * start values go to the new view.
     */
    public Animation andPutOn(View view) {
        this.view = view;
        return this;
    }

    public AnimatorExecutor animate() {
        return new AnimatorExecutor(this);
    }

    
    /**
     * Reads the view's x property, its left position plus translation; there is no null check
     * here.
     */
    public float getX() {
        return ViewCompat.getX(view);
    }

    
    /**
     * Returns the top edge of the view's visible part in root-view coordinates, not its y property
     * as getX does; there is no null check here.
     */
    public float getY() {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.top;
    }

    /**
     * GONE also gives up the view's layout space, whereas invisible() keeps it.
     */
    public Animation gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public Animation invisible() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    /**
     * f is a fraction of the current width: 0.5 on a 200 px wide view puts the pivot at 100 px.
     * Before layout the width is 0, so any f gives a pivot of 0.
     */
    public Animation pivotX(float f) {
        if (view != null) {
            ViewCompat.setPivotX(view, f * view.getWidth());
        }
        return this;
    }

    public Animation pivotY(float f) {
        if (view != null) {
            ViewCompat.setPivotY(view, f * view.getHeight());
        }
        return this;
    }

    public Animation scale(float f) {
        if (view != null) {
            ViewCompat.setScaleX(view, f);
            ViewCompat.setScaleY(view, f);
        }
        return this;
    }

    
    public Animation scaleX(float f) {
        if (view != null) {
            ViewCompat.setScaleX(view, f);
        }
        return this;
    }

    
    public Animation scaleY(float f) {
        if (view != null) {
            ViewCompat.setScaleY(view, f);
        }
        return this;
    }

    
    public Animation translation(float f, float f2) {
        if (view != null) {
            ViewCompat.setTranslationX(view, f);
            ViewCompat.setTranslationY(view, f2);
        }
        return this;
    }

    
    public Animation translationX(float f) {
        if (view != null) {
            ViewCompat.setTranslationX(view, f);
        }
        return this;
    }

    
    public Animation translationY(float f) {
        if (view != null) {
            ViewCompat.setTranslationY(view, f);
        }
        return this;
    }

    public Animation visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }


    static class AnimatorUpdate implements ViewPropertyAnimatorUpdateListener {
        AnimatorExecutor executor;

        
        public AnimatorUpdate(AnimatorExecutor animatorExecutor) {
            executor = animatorExecutor;
        }

        
        public void onAnimationUpdate(View view) {
            if (executor != null && executor.updateListener != null) {
                executor.updateListener.update();
            }
        }
    }

    /**
     * One instance is set in the executor's constructor; each event is forwarded only if the
     * matching callback field is non-null at that moment.
     */
    static class AnimatorListener implements ViewPropertyAnimatorListener {
        AnimatorExecutor executor;

        
        public AnimatorListener(AnimatorExecutor animatorExecutor) {
            executor = animatorExecutor;
        }

        
        public void onAnimationStart(View view) {
            if (executor != null && executor.startListener != null) {
                executor.startListener.onStart();
            }
        }

        
        public void onAnimationEnd(View view) {
            if (executor != null && executor.endListener != null) {
                executor.endListener.onEnd();
            }
        }

        
        public void onAnimationCancel(View view) {
            if (executor != null && executor.cancelListener != null) {
                executor.cancelListener.onCancel();
            }
        }
    }
}
