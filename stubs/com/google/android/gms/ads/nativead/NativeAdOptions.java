// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.nativead, not served
// here): how native ads are requested (media aspect ratio, video options).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    public static final int NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2;

    final int mediaAspectRatio;
    final VideoOptions videoOptions;

    NativeAdOptions(int mediaAspectRatio, VideoOptions videoOptions) {
        this.mediaAspectRatio = mediaAspectRatio;
        this.videoOptions = videoOptions;
    }

    public static final class Builder {

        private int mediaAspectRatio;
        private VideoOptions videoOptions;

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mediaAspectRatio, videoOptions);
        }
    }
}
