// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads, not served here): the
// callbacks of a banner or native ad load; each one does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdSwipeGestureClicked() {
    }
}
