// Stand-in for Google Mobile Ads' MuteThisAdReason (com.google.android.gms.ads, not served here):
// a reason a user may give for muting a native ad.
package com.google.android.gms.ads;

public interface MuteThisAdReason {

    String getDescription();
}
