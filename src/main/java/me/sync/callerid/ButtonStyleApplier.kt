/*
 * Applies themed button colors to a tint target whose view must be an AppCompatButton.
 */
package me.sync.callerid

import androidx.appcompat.widget.AppCompatButton
import me.sync.sdkcallerid.R

internal object ButtonStyleApplier : (TintTarget) -> Unit {

    override fun invoke(target: TintTarget) {
        // Any other view type throws ClassCastException here.
        val button = target.view as AppCompatButton

        // Each color is applied only when resolveColor returns one; otherwise the button keeps its
        // existing value.
        target.resolveColor(R.styleable.Cid_Theme_Button_android_background)?.let {
            button.setBackgroundColor(it)
        }

        target.resolveColor(R.styleable.Cid_Theme_Button_android_backgroundTint)?.let {
            button.setBackgroundTint(it)
        }

        target.resolveColor(R.styleable.Cid_Theme_Button_android_textColor)?.let {
            button.setTextColor(it)
        }
    }

}
