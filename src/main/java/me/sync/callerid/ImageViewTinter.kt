/*
 * Tints AppCompat image views from the Cid_Theme_ImageView styleable, using the given color
 * scheme. ColoredViewTinter resolves the attributes and calls ImageViewThemeApplier with a
 * resolver.
 */
package me.sync.callerid

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

class ImageViewTinter(
    colorScheme: CidColorScheme,
) : ColoredViewTinter<AppCompatImageView>(
    R.styleable.Cid_Theme_ImageView,
    colorScheme,
    onTint = ImageViewThemeApplier
) {

    private object ImageViewThemeApplier : (ColorAttributeResolver) -> Unit {
        /**
         * Background tint and image tint are applied independently, and each only when its
         * attribute resolves to a non-null color.
         */
        override fun invoke(param: ColorAttributeResolver) {
            val view = param.view as ImageView
            param.resolveColor(
                R.styleable.Cid_Theme_ImageView_android_background
            )?.let { background ->
                view.setBackgroundTint(background)
            }
            param.resolveColor(
                R.styleable.Cid_Theme_ImageView_tint
            )?.let {
                ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(it))
            }
        }
    }

}
