/*
 * Applies colors from a CidColorScheme to an ImageView, using the Cid_Theme_ImageView styleable
 * attributes. The background tint and the image tint are resolved separately, and each one is
 * skipped when resolveColor returns null.
 */
package me.sync.callerid

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

class ImageViewThemer(
    colorScheme: CidColorScheme,
) : ColoredViewTinter<ImageView>(
    attributes = R.styleable.Cid_Theme_ImageView,
    colorScheme = colorScheme,
    onTint = {
        val imageView = (view as ImageView)

        // background from android:background
        resolveColor(R.styleable.Cid_Theme_ImageView_android_background)
            ?.let { color ->
                imageView.setBackgroundTint(color)
            }

        // image tint from the tint attribute
        resolveColor(R.styleable.Cid_Theme_ImageView_tint)
            ?.let { color ->
                val colorStateList = ColorStateList.valueOf(color)

                // ColorStateList.valueOf gives one color for every view state, so pressed and
                // disabled states get the same tint; ImageViewCompat applies it on older API
                // levels too.
                ImageViewCompat.setImageTintList(imageView, colorStateList)
            }
    }
)
