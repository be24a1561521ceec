/*
 * Builds themed instances of five specific widget classes during inflation and returns null for
 * every other name, so a caller can move on to its next factory. A tag matches only when it equals
 * the widget's fully qualified class name exactly. Each match constructs the widget with the
 * inflation context and attributes, then colors it from the SdkTheme scheme resolved for that
 * context. Any exception thrown while building or theming is logged and turned into null, so a
 * failure leads to default inflation instead of a crash. SdkTheme must already be initialized,
 * because every branch reads SdkTheme.instance.
 */
package me.sync.callerid.calls.theme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.button.MaterialButton
import me.sync.callerid.ErrorLogger
import me.sync.callerid.MaterialButtonTinter
import me.sync.callerid.ViewFactory
import me.sync.callerid.ViewStyler
import me.sync.callerid.calls.aftercall.view.missed.AfterCallMissedView
import me.sync.callerid.calls.aftercall.view.regular.AfterCallView
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.debug.Debug

internal class AppComponentsDelegate : ViewFactory() {

    /**
     * Fully qualified names, compared with == against the tag. A short tag such as "CardView"
     * written without its package never matches.
     */
    private val afterCallViewClass = AfterCallView::class.java.name
    private val afterCallMissedViewClass = AfterCallMissedView::class.java.name
    private val spinKitViewClass = SpinKitView::class.java.name
    private val cardViewClass = CardView::class.java.name
    private val materialButtonClass = MaterialButton::class.java.name

    override fun createView(
        context: Context,
        name: String,
        attrs: AttributeSet?
    ): View? {
        try {
            val v: View? = when {
                // Both after-call views get the main background color as a background tint, not as
                // a replaced drawable.
                name == afterCallViewClass -> AfterCallView(context, attrs)
                    .apply {
                        setBackgroundColorTint(
                            this,
                            SdkTheme.instance.getColor(context, "cid_theme_main_bg").color
                        )
                    }
                name == afterCallMissedViewClass -> AfterCallMissedView(context, attrs)
                    .apply {
                        setBackgroundColorTint(
                            this,
                            SdkTheme.instance.getColor(context, "cid_theme_main_bg").color
                        )
                    }
                // The spinner takes the dedicated progress color, not the background color.
                name == spinKitViewClass -> SpinKitView(context, attrs)
                    .apply {
                        setColor(
                            SdkTheme.instance
                                .getColor(context, "cid_theme_main_progress").color
                        )
                    }
                // This branch passes the whole resolved scheme and the raw attributes to
                // ViewStyler, while the others each pick one color tag.
                name == materialButtonClass -> {
                    MaterialButton(context, attrs)
                        .also { v ->
                            ViewStyler.applyTint(
                                v,
                                attrs,
                                MaterialButtonTinter(SdkTheme.instance.resolveColorScheme(context))
                            )
                        }
                }
                // CardView is colored through setCardBackgroundColor, because its card surface
                // draws that color rather than the view background.
                name == cardViewClass -> CardView(context, attrs)
                    .also {
                        Debug.Log.v(TAG, "createView: $cardViewClass")
                        it.setCardBackgroundColor(
                            SdkTheme.instance.getColor(context, "cid_theme_main_bg").color
                        )
                    }
                else -> null
            }
            return v
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            return null
        }
    }

    companion object {
        private const val TAG = "AppComponentsDelegate"
    }
}
