// Stand-in for Google Mobile Ads' VideoOptions (com.google.android.gms.ads, not served here): how
// a native ad's video plays.
package com.google.android.gms.ads;

public final class VideoOptions {

    final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {

        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
