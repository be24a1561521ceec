package me.sync.callerid

import android.view.View

import me.sync.callerid.sdk.CidColorScheme

/**
 * Holds the attributes, scheme and style attribute used for tinting; styleAttr defaults to 0.
 */
abstract class ColoredViewTinter<T : View> @JvmOverloads constructor(
    val attributes: IntArray,
    val colorScheme: CidColorScheme,
    val styleAttr: Int = 0,
    val onTint: TintTarget.() -> Unit
) {
}
