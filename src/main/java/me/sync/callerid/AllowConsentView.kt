/*
 * Provides a consent panel inflated from its own layout into this ConstraintLayout, with the allow
 * button exposed for callers to wire up.
 */
package me.sync.callerid

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.sdkcallerid.R

internal class AllowConsentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Looked up on first access, after init has inflated the layout; !! throws if the layout lacks
     * the button.
     */
    private val allowButtonLazy by unsafeLazy {
        findViewById<TextView>(R.id.cid_allow_btn)!!
    }
    val allowButton: TextView
        get() = allowButtonLazy

    init {
        inflate(context, R.layout.cid_view_allow_consent, this)
        // An empty listener keeps the view clickable, so clicks end here
        setOnClickListener { }
    }
}
