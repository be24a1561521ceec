/*
 * Binds the button theme attributes and ButtonStyleApplier to ColoredViewTinter for a given color
 * scheme.
 */
package me.sync.callerid

import androidx.appcompat.widget.AppCompatButton
import me.sync.callerid.sdk.CidColorScheme
import me.sync.sdkcallerid.R

internal class MaterialButtonTinter(colorScheme: CidColorScheme) :
    ColoredViewTinter<AppCompatButton>(
        attributes = R.styleable.Cid_Theme_Button,
        colorScheme = colorScheme,
        onTint = ButtonStyleApplier,
    )
