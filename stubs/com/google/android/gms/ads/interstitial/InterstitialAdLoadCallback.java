// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback
// (com.google.android.gms.ads.interstitial, not served here): the outcome of InterstitialAd.load;
// each callback does nothing unless overridden.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
