package me.sync.admob.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Button
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import me.sync.admob.R
import me.sync.admob.bindText
import me.sync.admob.common.logError

object CidAfterCallActivityNativeAd {

    private fun onView(
        container: ViewGroup,
        viewContainer: View,
        nativeAd: NativeAd,
        lifecycle: Lifecycle,
        mediaContent: MediaContent?,
        rating: Float?,
    ) {

        val adView: NativeAdView = viewContainer
            .findViewById<NativeAdView>(R.id.activity_after_call__native_ad)!!

        // Only some layouts contain a MediaView or RatingBar; they are assigned only when found.
        viewContainer.findViewById<MediaView>(R.id.activity_after_call__native_ad__mediaView)
            ?.let { adView.mediaView = it }

        viewContainer.findViewById<RatingBar>(R.id.activity_after_call__native_ad__ratingBar)
            ?.let { adView.starRatingView = it }

        adView.iconView = viewContainer.findViewById(R.id.activity_after_call__native_ad__iconImageView)
        adView.headlineView = viewContainer.findViewById(R.id.activity_after_call__native_ad__headlineTextView)
        adView.bodyView = viewContainer.findViewById(R.id.activity_after_call__native_ad__bodyTextView)
        adView.callToActionView =
            viewContainer.findViewById(R.id.activity_after_call__native_ad__callToActionButton)

        // bind data

        // Set the headline.
        (adView.headlineView as TextView?)?.bindText(nativeAd.headline)

        // Set the body. Ad body is optional and may be not provided by ad network
        (adView.bodyView as TextView?)?.bindText(nativeAd.body)

        // Set the call to action. CallToAction is optional and may be not provided by ad network
        (adView.callToActionView as Button?)?.bindText(nativeAd.callToAction)

        // Set the icon. Icon is optional and may be not provided by ad network
        (adView.iconView as ImageView?)?.let {
            val icon: NativeAd.Image? = nativeAd.icon
            val drawable = icon?.drawable
            if (drawable != null) {
                it.visibility = View.VISIBLE
                it.setImageDrawable(drawable)
            } else {
                it.visibility = View.GONE
                it.setImageDrawable(null)
            }
        }

        // maybe null
        adView.mediaView?.setMediaContent(mediaContent)

        // StarRating is optional and may be not provided by ad network
        (adView.starRatingView as RatingBar?)?.let {
            // if there is no starRatingView, then StarRatingView will be null
            val r: Float
            // A hidden bar still gets rating 0.
            if (rating == null) {
                it.visibility = View.GONE
                r = 0f
            } else {
                it.visibility = View.VISIBLE
                r = rating
            }

            it.rating = r
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)

        // AsyncLayoutInflater does not attach the inflated view to the parent, so it is added to
        // the container here.
        container.addView(viewContainer.rootView) // add real view to container

        val nativeAdDestroyer = {
            try {
                adView.destroy()
            } catch (ex: Exception) {
                logError(ex)
            }
        }

        // Destroys the ad view when the lifecycle ends. Exceptions are logged so teardown
        // continues.
        lifecycle.runOnDestroy(nativeAdDestroyer)
    }

    fun addNativeAdToContainer(
        context: Context,
        lifecycle: Lifecycle,
        container: ViewGroup,
        nativeAd: NativeAd
    ) {
        // Inflation runs off the main thread and onView runs later in the callback, so the view is
        // bound after this function returns.
        val inflater = AsyncLayoutInflater(context)

        val mediaContent: MediaContent? = nativeAd.mediaContent

        // Ratings outside (0, 5] count as absent, so 0.0 or 7.0 become null and the rating bar is
        // hidden.
        val rating: Float? = nativeAd.starRating
            ?.toFloat()
            ?.let {
                if (it <= 0f || it > 5f) null
                else it
            }

        // Without media content, the layout has no MediaView, so adView.mediaView stays null.
        if (mediaContent == null) {
            inflater.inflate(
                R.layout.cid_activity_after_call__native_ad_without_media,
                container
            ) { viewContainer, _, _ ->
                onView(
                    container,
                    viewContainer,
                    nativeAd,
                    lifecycle,
                    mediaContent,
                    rating
                )
            }
        } else {
            val aspectRatio = mediaContent.aspectRatio

            val layoutId = when {
                // Aspect ratio is width divided by height. For example, 16:9 gives 1.78 and uses
                // the wide layout, while 9:16 gives 0.56 and uses the narrow one. A value of 0 or
                // less means the ratio is unknown and falls back to wide.
                aspectRatio >= 1f ||
                        aspectRatio <= 0f -> R.layout.cid_activity_after_call__native_ad_with_wide_media

                else -> R.layout.cid_activity_after_call__native_ad_with_narrow_media
            }

            inflater.inflate(layoutId, container) { viewContainer, _, _ ->
                onView(
                    container,
                    viewContainer,
                    nativeAd,
                    lifecycle,
                    mediaContent,
                    rating
                )
            }

            // Muting uses the media content's controller directly, independent of when inflation
            // finishes.
            if (mediaContent.hasVideoContent() || mediaContent.videoController.hasVideoContent()) {
                // Do not forget to mute the videos on the ad by default
                val videoController: VideoController = mediaContent.videoController
                videoController.mute(true)
            }
        }


    }
}

/**
 * Runs the runnable when this lifecycle dispatches ON_DESTROY.
 */
fun Lifecycle.runOnDestroy(runnable: () -> Unit) {
    addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)

            runnable()
        }
    })
}
