/*
 * Configures a ColoredViewTinter for TextView with the Cid_Theme_TextView attributes, the platform
 * textViewStyle attribute and TextViewStyleInitializer as its tint step.
 */
package me.sync.callerid

import android.widget.TextView
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

internal class TextViewStyle(
    colorScheme: CidColorScheme
) : ColoredViewTinter<TextView>(
    attributes = R.styleable.Cid_Theme_TextView,
    colorScheme = colorScheme,
    styleAttr = android.R.attr.textViewStyle,
    onTint = TextViewStyleInitializer
)
