/*
 * Extends ImageView so that selecting a dot fades it in and animateError shakes it; both
 * animations come from superAnimationUtils.
 */
package com.fendedor.playit.videoplayer.superpinlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class superPinImageView extends ImageView {

    /**
     * A PIN indicator dot that animates when it becomes selected and can shake on error.
     */

    public superPinImageView(Context context) {
        super(context);
    }

    public superPinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public superPinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only selection triggers the fade; deselecting does nothing extra, and selecting a view
        // that is already selected replays the fade.
        if (selected) {
            superAnimationUtils.animatePinEntered(this);
        }
    }

    public void animateError() {
        superAnimationUtils.animatePinError(this);
    }

}
