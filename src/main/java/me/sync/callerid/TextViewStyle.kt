package me.sync.callerid

import android.widget.TextView
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

/**
 * Tints TextViews from the Cid_Theme_TextView attributes and falls back to the platform
 * textViewStyle.
 */
internal class TextViewStyle(
    colorScheme: CidColorScheme
) : ColoredViewTinter<TextView>(
    custom = R.styleable.Cid_Theme_TextView,
    colorScheme = colorScheme,
    default = android.R.attr.textViewStyle,
    function = TextViewStyleInitializer
)
