package me.sync.callerid

import android.view.View

import me.sync.callerid.sdk.CidColorScheme

/**
 * Holds the attributes, scheme and style attribute used for tinting; styleAttr defaults to 0.
 */
internal abstract class ColoredViewTinter<T : View> @JvmOverloads constructor(
    protected val attributes: IntArray,
    protected val colorScheme: CidColorScheme,
    protected val styleAttr: Int = 0,
    private val onTint: TintTarget<T>.() -> Unit
) {
}
