// Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads, not served here): loads
// native ads. With no ad service behind it, each load delivers one placeholder NativeAd without
// network, on the main thread, to the forNativeAd listener; an empty ad unit id fails the load
// with ERROR_CODE_INVALID_REQUEST on the AdListener instead.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdLoadedListener = nativeAdLoadedListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.invalidAdUnitId());
                }
                return;
            }
            if (nativeAdLoadedListener != null) {
                nativeAdLoadedListener.onNativeAdLoaded(new NativeAd(adUnitId, adListener));
            }
        });
    }

    @Override
    public String toString() {
        return "AdLoader{adUnitId='" + adUnitId + "'}";
    }

    public static final class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** Options for media and video, which the placeholder ads do not carry. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdLoadedListener, adListener);
        }
    }
}
