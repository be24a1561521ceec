// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads, not served here): a banner
// size in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /** The 300x250 dp banner. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** An inline banner as wide as the given width and at most maxHeight tall (both dp). */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp + "_dp";
    }
}
