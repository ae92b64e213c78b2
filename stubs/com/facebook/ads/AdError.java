// Stands in for the Audience Network SDK's AdError: the one answer an ad load gets here (no ad service).
package com.facebook.ads;

public class AdError {

    /**
     * Has no code or message, unlike the SDK's.
     */
    public static final AdError NO_FILL = new AdError();
}
