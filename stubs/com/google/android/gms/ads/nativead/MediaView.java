// Stand-in for Google Mobile Ads' MediaView (com.google.android.gms.ads.nativead, not served
// here): the view that shows a native ad's media; this stand-in shows the media's main image.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public final class MediaView extends FrameLayout {

    private final ImageView imageView;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the content's main image; null content (or none) clears the view. */
    public void setMediaContent(MediaContent mediaContent) {
        imageView.setImageDrawable(mediaContent != null ? mediaContent.getMainImage() : null);
    }
}
