/*
 * FrameLayout that inspects only its first child and reports whether it is empty or holds a banner
 * AdView or a NativeAdView, exposing that child typed or null.
 */
package me.sync.admob.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView

class AdViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    val isEmpty: Boolean
        get() = childCount == 0

    val hasBanner: Boolean
        get() = !isEmpty && child is AdView

    val bannerAdView: AdView?
        get() = child as? AdView

    val hasNativeAd: Boolean
        get() = !isEmpty && child is NativeAdView

    val nativeAdView: NativeAdView?
        get() = child as? NativeAdView

    /**
     * Null when there are no children, so both typed getters then yield null.
     */
    private val child: View?
        get() =
            if (!isEmpty) {
                getChildAt(0)
            }
            else {
                null
            }

}
