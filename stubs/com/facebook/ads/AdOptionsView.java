// Stands in for the Audience Network SDK's AdOptionsView: the "ad choices" view of a native ad (no ad here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    /**
     * Ignores the ad and layout and shows nothing.
     */
    public AdOptionsView(Context context, NativeBannerAd nativeAd, NativeAdLayout adLayout) {
        super(context);
    }
}
