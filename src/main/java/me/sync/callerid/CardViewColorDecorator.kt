/*
 * Tints a CardView from the Cid_Theme_CardView attributes of a color scheme, using the shared
 * CardBackgroundColorApplier to set the background.
 */
package me.sync.callerid

import androidx.cardview.widget.CardView
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

class CardViewColorDecorator(
    colorScheme: CidColorScheme
) : ColoredViewTinter<CardView>(
    attributes = R.styleable.Cid_Theme_CardView,
    colorScheme = colorScheme,
    onTint = CardBackgroundColorApplier.instance
)
