package me.sync.callerid

import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import me.sync.callerid.sdk.CidColorScheme

/**
 * Tints an inflated view with the color scheme, through the tinter for its type; views of other
 * types are returned as they are. Subtypes are checked before their supertypes.
 */
fun <T : View> T.applyColorScheme(attrs: AttributeSet?, colorScheme: CidColorScheme): T {
    when (this) {
        is AppCompatButton -> ViewStyler.applyTint(this, attrs, MaterialButtonTinter(colorScheme))
        is AppCompatImageView -> ViewStyler.applyTint(this, attrs, ImageViewTinter(colorScheme))
        is AppCompatTextView -> ViewStyler.applyTint(this, attrs, TextViewTinter(colorScheme))
        is CardView -> ViewStyler.applyTint(this, attrs, CardViewColorDecorator(colorScheme))
        is ImageView -> ViewStyler.applyTint(this, attrs, ImageViewThemer(colorScheme))
        is TextView -> ViewStyler.applyTint(this, attrs, TextViewStyle(colorScheme))
    }
    return this
}
