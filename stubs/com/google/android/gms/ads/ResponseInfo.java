// Stand-in for Google Mobile Ads' ResponseInfo (com.google.android.gms.ads, not served here): what
// the ad server answered for a load. This stand-in asks no server, so its ads carry none.
package com.google.android.gms.ads;

public interface ResponseInfo {

    /** The mediation adapter that served the ad. */
    String getMediationAdapterClassName();
}
