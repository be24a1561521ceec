/*
 * Customizes AppCompat inflation in two ways. View names are first offered to the factories
 * registered on SdkTheme, and the first non-null result wins. Image and text views are built by
 * AppCompat as usual and then tinted through ViewStyler with the scheme for the inflating context.
 */
package me.sync.callerid.calls.theme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatViewInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import me.sync.callerid.ImageViewTinter
import me.sync.callerid.TextViewTinter
import me.sync.callerid.ViewStyler
import me.sync.callerid.sdk.CidColorScheme

internal class CallerIdAppCompatViewInflater : AppCompatViewInflater() {

    /**
     * Lazy, so SdkTheme only has to be initialized before the first inflation, not before this
     * object is built. It keeps the live list, so delegates added later are still consulted.
     */
    private val delegates by lazy { SdkTheme.instance.delegates }

    /**
     * A null context falls back to the application context's dark-mode setting inside
     * resolveColorScheme.
     */
    fun colorScheme(context: Context?): CidColorScheme = SdkTheme.instance.resolveColorScheme(context)

    override fun createImageView(context: Context?, attrs: AttributeSet?): AppCompatImageView {
        val view = super.createImageView(context, attrs)
        return ViewStyler.applyTint(view, attrs, ImageViewTinter(colorScheme(context)))
    }

    override fun createTextView(context: Context?, attrs: AttributeSet?): AppCompatTextView {
        val view = super.createTextView(context, attrs)
        return ViewStyler.applyTint(view, attrs, TextViewTinter(colorScheme(context)))
    }

    override fun createView(
        context: Context,
        name: String,
        attrs: AttributeSet?
    ): View? {
        // The first delegate to return non-null wins, so the order of registration decides which
        // factory handles a name.
        for (delegate in delegates) {
            val view = delegate.createView(context, name, attrs)
            if (view != null) {
                return view
            }
        }
        // Only reached when every delegate declined.
        return super.createView(context, name, attrs)
    }

    companion object {
        const val TAG = "CustomViewInflater"
    }
}
