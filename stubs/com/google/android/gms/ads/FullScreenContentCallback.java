// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads, not
// served here): the callbacks of a shown full-screen ad; each one does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
