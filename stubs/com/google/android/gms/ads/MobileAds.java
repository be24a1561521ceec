// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads, not served here): the
// SDK entry point. There is no ad service behind it: initialize completes at once (with no
// mediation adapters) and calls back on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {

    private MobileAds() {
    }

    /** Completes initialization and calls the listener on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = Collections::emptyMap;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }

    /** No ad requests are sent, so there is nothing the configuration changes. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
