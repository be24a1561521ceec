// Stand-in for Google Mobile Ads' NativeAdView (com.google.android.gms.ads.nativead, not served
// here): the layout root of a native ad. It holds the asset views the code registers; setNativeAd
// binds the ad: the ad records its impression, and a tap on any registered asset view records a
// click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {

    private MediaView mediaView;
    private View starRatingView;
    private View iconView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View starRatingView) {
        this.starRatingView = starRatingView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    /** Binds the ad to this view and its registered asset views. */
    public void setNativeAd(NativeAd nativeAd) {
        View[] assets = {mediaView, starRatingView, iconView, headlineView, bodyView, callToActionView};
        for (View asset : assets) {
            if (asset != null) {
                asset.setOnClickListener(nativeAd != null ? v -> nativeAd.recordClick() : null);
            }
        }
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    /** Unbinds the ad; the view reports nothing more for it. */
    public void destroy() {
        setNativeAd(null);
    }
}
