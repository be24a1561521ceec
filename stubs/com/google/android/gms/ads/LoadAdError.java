// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads, not served here): the
// error a failed ad load reports; its codes are the AdRequest.ERROR_CODE_* values.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error of a load whose ad unit id is empty. */
    static LoadAdError invalidAdUnitId() {
        return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID: empty.", DOMAIN);
    }
}
