// Stands in for the Audience Network SDK's NativeAdListener.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
