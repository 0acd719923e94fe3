/*
 * Stand-in for the Google Mobile Ads SDK (no ad service here): only the members this app calls.
 */
package com.google.android.gms.ads;

/** An ad request; there is nothing to configure without an ad service. */
public final class AdRequest {
    /** The SDK's error code for a request that could not reach the ad service. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
