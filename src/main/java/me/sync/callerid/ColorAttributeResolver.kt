/*
 * Maps a styled attribute to a color in the SDK color scheme by looking up the theme color named
 * after the referenced resource.
 */
package me.sync.callerid

import android.content.res.Resources
import android.content.res.TypedArray
import android.view.View
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.CidColorScheme

class ColorAttributeResolver(
    val view: View,
    private val typedArray: TypedArray,
    private val colorScheme: CidColorScheme,
) {
    fun resolveColor(index: Int): Int? {
        try {
            // -1 is the default when the attribute holds no resource reference, and then the
            // method returns null.
            val resId = typedArray.getResourceId(index, -1)

            if (resId != -1) {
                // The resource's entry name, not its id, is the key for SdkTheme.findColor.
                val resName = typedArray.resources.getResourceEntryName(resId)
                val color = SdkTheme.findColor(resName, colorScheme)
                return color?.color
            }
        } catch (ex: Resources.NotFoundException) {
            // ignore
        }

        return null
    }
}

/**
 * The view, its styled attributes and the scheme that a tinter works on.
 */
typealias TintTarget = ColorAttributeResolver
