// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.nativead, not served
// here): how native ads are requested (media aspect ratio, video options); the placeholder ads of
// this stand-in carry no media.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    public static final int NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2;

    NativeAdOptions() {
    }

    public static final class Builder {

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
