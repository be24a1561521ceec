/*
 * Wraps an ImageView so that invoking the object fades the view in.
 */
package me.sync.callerid

import android.widget.ImageView
import me.sync.callerid.calls.common.fadeIn

internal class FadeInImageLambda(private val imageView: ImageView) {
    operator fun invoke() {
        imageView.fadeIn()
    }
}
