// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads, not served here): a banner
// view. With no ad service behind it, a load fills the view with a plain placeholder text of the
// banner's size, without network, and reports to its AdListener on the main thread: onAdLoaded and
// onAdImpression (or onAdFailedToLoad), and onAdClicked when it is tapped.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdClicked();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** What answered the last load; no ad server answers this stand-in, so there is none. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    /**
     * Loads a placeholder banner. Throws IllegalStateException when the size or the ad unit id was
     * not set first; an empty ad unit id fails the load with ERROR_CODE_INVALID_REQUEST.
     */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        final String unit = adUnitId;
        final AdSize size = adSize;
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (unit.trim().isEmpty()) {
                if (listener != null) {
                    listener.onAdFailedToLoad(LoadAdError.invalidAdUnitId());
                }
                return;
            }
            showPlaceholder(size);
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    private void showPlaceholder(AdSize size) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView text = new TextView(getContext());
        text.setText("Ad placeholder");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(Color.LTGRAY);
        LayoutParams params = new LayoutParams(
                Math.round(size.widthDp * density), Math.round(size.heightDp * density), Gravity.CENTER);
        addView(text, params);
    }

    /** Nothing plays in the placeholder, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops the banner and its listener; a load still pending reports nothing. */
    public void destroy() {
        adListener = null;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
