/*
 * Configures ColoredViewTinter for AppCompatTextView with the Cid text view styleable, the color
 * scheme, the platform textViewStyle default attribute and an initializer that applies the text
 * view theme.
 */
package me.sync.callerid

import androidx.appcompat.widget.AppCompatTextView
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

class TextViewTinter(colorScheme: CidColorScheme): ColoredViewTinter<AppCompatTextView>(
    R.styleable.Cid_Theme_TextView,
    colorScheme,
    android.R.attr.textViewStyle,
    TextViewStyleInitializer
) {
    // Applies the text view theme through the given color attribute resolver.
    private object TextViewStyleInitializer :
        Function1<ColorAttributeResolver, Unit> {
        override fun invoke(attributeResolver: ColorAttributeResolver) {
            applyTextViewTheme(attributeResolver)
        }
    }
}
