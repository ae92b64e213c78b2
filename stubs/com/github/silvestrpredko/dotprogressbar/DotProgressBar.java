// Stands in for silvestrpredko's DotProgressBar (not served here): a busy mark in XML the app only shows and hides.
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DotProgressBar extends View {

    /**
     * Draws nothing, unlike the library's animated dots.
     */
    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
