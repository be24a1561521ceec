// Stand-in for Google Mobile Ads' AdapterStatus (com.google.android.gms.ads.initialization, not
// served here): how one mediation adapter's initialization went.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();

    /** Initialization time in milliseconds. */
    int getLatency();
}
