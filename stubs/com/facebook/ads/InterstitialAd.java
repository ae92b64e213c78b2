// Stands in for the Audience Network SDK's InterstitialAd: never loaded (no ad service), so show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public boolean show() {
        return false;
    }
}
