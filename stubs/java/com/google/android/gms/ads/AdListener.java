/*
 * Stand-in for the Google Mobile Ads SDK (no ad service here): only the members this app calls.
 */
package com.google.android.gms.ads;

/** Receives the outcome of {@link NativeExpressAdView#loadAd}. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
