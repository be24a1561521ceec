/*
 * A collapsible "learn more" section: tapping the title flips isExpanded, swaps the arrow
 * drawable, and fades the description in or out. The description starts hidden, which matches
 * isExpanded = false. When animation is on, a collapse hides the view only after its fade-out
 * finishes, while an expand first makes it visible at zero alpha and then fades it in.
 */
package me.sync.callerid.calls.setup.consentdialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import me.sync.callerid.LifecycleView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.setDebounceClickListener
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

internal class ConsentDropDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleView {

    //region constants
    private companion object {
        /**
         * Fade length in milliseconds, the unit that ViewPropertyAnimator.setDuration takes.
         */
        const val ANIMATION_DURATION = 300L
    }
    //endregion

    //region fields
    private val titleTextView: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_consent_dropdown_title)!!
    }

    private val descriptionTextView: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_consent_dropdown_description)!!
    }

    private var isExpanded = false
    //endregion

    //region overrides
    init {
        inflate(context, R.layout.cid_view_consent_drop_down, this)
        updateTexts()
        orientation = VERTICAL

        descriptionTextView.visibility = GONE
        // Each tap toggles the state. The first tap turns false to true, shows the up arrow and
        // fades the description from 0 to 1 over 300 ms. The next tap fades it back to 0 and then
        // hides it.
        titleTextView.setDebounceClickListener {
            toggleExpanded()
        }
    }

    override fun updateTexts() {
        titleTextView.text = CallerIdSdk.getString(R.string.cid_learn_more)
        descriptionTextView.text = CallerIdSdk.getString(
            R.string.cid_allow_sync_me_to_identify_who_is_calling,
            context.getSdkApplicationName())
    }

    //endregion

    //region internal methods
    private fun collapse() {
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cid_ic_drop_down_arrow_down,0,0,0)
        if (animationEnabled && interpolator != null && animationDuration > 0) {
            descriptionTextView.animate()
                .alpha(0f)
                .setDuration(animationDuration)
                .setInterpolator(interpolator)
                .withEndAction {
                    // Hiding waits for the fade to end so the text doesn't vanish mid-animation.
                    // Alpha is left at 0, which the expand path resets.
                    descriptionTextView.changeVisibility(GONE)
                }
                .start()
        }
        else {
            descriptionTextView.changeVisibility(GONE)
        }
    }

    private fun toggleExpanded() {
        isExpanded = !isExpanded
        if (!isExpanded) {
            collapse()
        }
        else {
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cid_ic_drop_down_arrow_up,0,0,0)
            // Must be visible before the fade-in starts, or the alpha animation would run on a
            // gone view and nothing would appear.
            descriptionTextView.changeVisibility(VISIBLE)
            if (animationEnabled && interpolator != null && animationDuration > 0) {
                descriptionTextView.alpha = 0f
                descriptionTextView.animate()
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .setInterpolator(interpolator)
                    .start()
            }
        }
    }
    //endregion

    //region animation settings
    private val interpolator: AccelerateDecelerateInterpolator? = AccelerateDecelerateInterpolator()
    /**
     * These initialise after init, in declaration order. That works only because init never reads
     * them and clicks arrive after construction has finished.
     */
    private val animationDuration : Long = ANIMATION_DURATION
    private val animationEnabled : Boolean = true

    //endregion
}
