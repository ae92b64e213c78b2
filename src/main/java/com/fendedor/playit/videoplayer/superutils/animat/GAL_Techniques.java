/*
 * Maps each constant to an animator class and creates a new GAL_BaseViewAnimator by reflection on
 * every getAnimator call.
 */
package com.fendedor.playit.videoplayer.superutils.animat;

public enum GAL_Techniques {
    ZoomIn(GAL_ZoomInAnimator.class),
    ZoomInDown(GAL_ZoomInDownAnimator.class);
    private Class animatorClazz;

    private GAL_Techniques(Class animatorClazz) {
        this.animatorClazz = animatorClazz;
    }

    public GAL_BaseViewAnimator getAnimator() {
        GAL_BaseViewAnimator animator = null;

        try {
            // Any reflection failure is rethrown as an Error.
            animator = (GAL_BaseViewAnimator) animatorClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }

        return animator;
    }
}
