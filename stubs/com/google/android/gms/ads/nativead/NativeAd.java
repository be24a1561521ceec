// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.nativead, not served here):
// a loaded native ad. The ads of this stand-in are placeholders made without network: a plain
// headline, body and call to action, and no icon, images, media, rating, advertiser or price.
// Bound to a NativeAdView it reports to the load's AdListener: onAdImpression once it is shown,
// onAdClicked on a tap of one of its asset views.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public class NativeAd {

    private final String adUnitId;
    private final AdListener adListener;
    private final Bundle extras = new Bundle();
    private boolean impressionRecorded;

    /** A placeholder ad of the ad unit; AdLoader makes one per successful load. */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Ad placeholder";
    }

    public String getBody() {
        return "No ad service is connected in this build.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public AdChoicesInfo getAdChoicesInfo() {
        return null;
    }

    public List<MuteThisAdReason> getMuteThisAdReasons() {
        return Collections.emptyList();
    }

    public Bundle getExtras() {
        return extras;
    }

    /** What answered the load; no ad server answers this stand-in, so there is none. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    /** The placeholder holds nothing to release. */
    public void destroy() {
    }

    void recordImpression() {
        if (!impressionRecorded) {
            impressionRecorded = true;
            if (adListener != null) {
                adListener.onAdImpression();
            }
        }
    }

    void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public String toString() {
        return "NativeAd{adUnitId='" + adUnitId + "'}";
    }

    /** An image asset of a native ad. */
    public abstract static class Image {

        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    /** The AdChoices overlay of a native ad. */
    public abstract static class AdChoicesInfo {

        public abstract CharSequence getText();

        public abstract List<Image> getImages();
    }

    /** Told about each native ad a load delivers. */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
