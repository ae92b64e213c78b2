// Stands in for the Audience Network SDK's (com.facebook.ads) Ad: there is no ad service here, so every load
// answers through the listener's onError with no fill and no ad is ever loaded.
package com.facebook.ads;

public abstract class Ad {

    private AdListener dListener;

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        dListener = config.dListener;
        loadAd();
    }

    public void loadAd() {
        // Fails at once on the calling thread, unlike the SDK, which answers after a network load.
        dListener.onError(this, AdError.NO_FILL);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public static class LoadAdConfig {
        private AdListener dListener;

        public LoadAdConfig withAdListener(AdListener listener) {
            dListener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
