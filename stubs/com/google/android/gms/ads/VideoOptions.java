// Stand-in for Google Mobile Ads' VideoOptions (com.google.android.gms.ads, not served here): how
// a native ad's video plays; the placeholder ads of this stand-in carry no video.
package com.google.android.gms.ads;

public final class VideoOptions {

    VideoOptions() {
    }

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
