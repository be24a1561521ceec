// Stand-in for Google Mobile Ads' MediaContent (com.google.android.gms.ads, not served here): the
// image or video of a native ad. The placeholder ads of this stand-in carry no media.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {

    float getAspectRatio();

    float getCurrentTime();

    float getDuration();

    Drawable getMainImage();

    VideoController getVideoController();

    boolean hasVideoContent();
}
