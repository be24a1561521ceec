/*
 * A setup-screen panel with three captioned icons and two dividers, inflated from a fixed layout
 * when it is built. Captions come from CallerIdSdk strings: they are set in init and again
 * whenever updateTexts runs through LifecycleView. setIconsTint recolors icons, dividers and
 * captions to one color.
 */
package me.sync.callerid.calls.setup.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import me.sync.callerid.LifecycleView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

class CidSetupDescriptionImagesPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr),
    LifecycleView {

    /**
     * Views are looked up lazily and asserted non-null, so they must not be read before inflation
     * in init; a missing id throws.
     */
    private val icon1 by lazy { findViewById<ImageView>(R.id.cid_ic_spam_call)!! }
    private val icon1Text by lazy { findViewById<TextView>(R.id.cid_ic_spam_call_text)!! }
    private val icon2 by lazy { findViewById<ImageView>(R.id.cid_ic_spam_blocker)!! }
    private val icon2Text by lazy { findViewById<TextView>(R.id.cid_ic_spam_blocker_text)!! }
    private val icon3 by lazy { findViewById<ImageView>(R.id.cid_ic_earn_reward)!! }
    private val icon3Text by lazy { findViewById<TextView>(R.id.cid_ic_earn_reward_text)!! }
    private val iconDivider1 by lazy { findViewById<ImageView>(R.id.cid_spam_blocker_divider)!! }
    private val iconDivider2 by lazy { findViewById<ImageView>(R.id.cid_spam_blocker_second_divider)!! }

    init {
        // Inflation has to come before updateTexts, because updateTexts reads the lazy caption
        // views.
        View.inflate(context, R.layout.cid_view_setup_description_images_panel, this)
        updateTexts()
    }

    override fun updateTexts() {
        icon1Text.text = CallerIdSdk.getString(R.string.cid_spam_call)
        icon2Text.text = CallerIdSdk.getString(R.string.cid_spam_blocker)
        icon3Text.text = CallerIdSdk.getString(R.string.cid_earn_a_reward)
    }

    /**
     * Images get a single-state tint list, so the color holds in every view state; captions get
     * the same color as text.
     */
    fun setIconsTint(color: Int) {
        listOf(icon1, icon2, icon3, iconDivider1, iconDivider2).forEach {
            ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(color))
        }

        listOf(icon1Text, icon2Text, icon3Text).forEach {
            it.setTextColor(color)
        }
    }
}
