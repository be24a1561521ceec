// Stand-in for Google Mobile Ads' VideoController (com.google.android.gms.ads, not served here):
// the playback control of a native ad's video.
package com.google.android.gms.ads;

public interface VideoController {

    boolean hasVideoContent();

    void mute(boolean mute);
}
