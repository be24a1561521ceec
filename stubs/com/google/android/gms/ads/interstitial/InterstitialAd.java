// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.interstitial, not
// served here): a full-screen ad. With no ad service behind it, a load delivers a placeholder ad on
// the main thread without network; show() opens a full-screen dialog with plain placeholder text
// and a close button, and reports to the FullScreenContentCallback: showed, impression, clicked
// (on a tap of the text), dismissed (when closed).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd {

    private static final String DOMAIN = "com.google.android.gms.ads";

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Loads a placeholder interstitial and reports on the main thread: onAdLoaded with the ad, or
     * onAdFailedToLoad with ERROR_CODE_INVALID_REQUEST when the ad unit id is empty.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(
                        AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID: empty.", DOMAIN));
            } else {
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** The placeholder shows the same either way. */
    public void setImmersiveMode(boolean immersiveMode) {
    }

    /** Shows the ad over the activity. */
    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.WHITE);
        int padding = Math.round(24 * density);
        content.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(activity);
        text.setText("Ad placeholder");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setOnClickListener(v -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdClicked();
            }
        });
        content.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        content.addView(close, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        dialog.setCancelable(true);
        dialog.setOnShowListener(d -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        dialog.setOnDismissListener(d -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
    }

    @Override
    public String toString() {
        return "InterstitialAd{adUnitId='" + adUnitId + "'}";
    }
}
