// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization,
// not served here): the state of each mediation adapter once MobileAds is initialized.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {

    /** Adapter class name to its status. */
    Map<String, AdapterStatus> getAdapterStatusMap();
}
