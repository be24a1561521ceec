/*
 * Computes the banner size and converts SDK load errors into the app's error codes, with a helper
 * that detaches a view from its parent. An inline banner gets an adaptive size fitted to the
 * screen width minus side margins and to a fixed height, both read from dimension resources. Any
 * other banner, or any failure while measuring, falls back to a medium rectangle.
 */
@file:JvmName("CidBannerAdViewKt")

package me.sync.admob.ads.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import me.sync.admob.AdErrorCode
import me.sync.admob.R
import me.sync.admob.common.logError

@Suppress("FunctionName")
fun createAdSize(context: Context, isInline: Boolean): AdSize {
    if (isInline) {
        try {
            val displayMetrics = context.resources.displayMetrics
            // Pixel values become dp by dividing by density. For example, widthPixels 1080 at
            // density 3 gives 360 dp; a 48 px margin becomes 16 dp and is taken from each side, so
            // the width is 328 dp, and a 750 px height gives 250 dp.
            val dpWidth = displayMetrics.widthPixels / displayMetrics.density
            val marginWidth =
                context.resources.getDimensionPixelSize(R.dimen.cid_ad_after_call_native_ad_margin)
                    .toFloat()
            val dpHeight =
                context.resources.getDimensionPixelSize(R.dimen.cid_ad_after_call_native_ad_height)
                    .toFloat()
            // Width and margin are truncated to whole dp separately before subtracting
            return AdSize.getInlineAdaptiveBannerAdSize(
                dpWidth.toInt() - (marginWidth / displayMetrics.density).toInt() * 2,
                (dpHeight / displayMetrics.density).toInt()
            )
        } catch (e: Throwable) {
            logError(e)
        }
    }
    return AdSize.MEDIUM_RECTANGLE
}

@Suppress("FunctionName")
fun BannerAdLoaderEvent.OnAdFailedToLoad.toErrorType(): AdErrorCode {
    // A failure built from a throwable has a null error, so its code is null and maps to OTHER, as
    // does any SDK code not listed.
    return when (error?.code) {
        AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
            AdErrorCode.ERROR_CODE_INTERNAL_ERROR
        }

        AdRequest.ERROR_CODE_INVALID_REQUEST -> {
            AdErrorCode.ERROR_CODE_INVALID_REQUEST
        }

        AdRequest.ERROR_CODE_NETWORK_ERROR -> {
            AdErrorCode.ERROR_CODE_NETWORK_ERROR
        }

        AdRequest.ERROR_CODE_NO_FILL -> {
            AdErrorCode.ERROR_CODE_NO_FILL
        }

        AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> {
            AdErrorCode.ERROR_CODE_MEDIATION_NO_FILL
        }

        AdRequest.ERROR_CODE_APP_ID_MISSING -> {
            AdErrorCode.ERROR_CODE_APP_ID_MISSING
        }

        AdRequest.ERROR_CODE_INVALID_AD_STRING -> {
            AdErrorCode.ERROR_CODE_INVALID_AD_STRING
        }

        AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH -> {
            AdErrorCode.ERROR_CODE_REQUEST_ID_MISMATCH
        }

        else -> {
            AdErrorCode.OTHER
        }
    }
}

// Returns true if the view had a parent and was removed from it
fun removeFromParent(v: View): Boolean {
    (v.parent as? ViewGroup?)?.let {
        it.removeView(v)
        return true
    }
    // This is also reached when the parent is not a ViewGroup.
    return false
}
