package me.sync.callerid

import android.widget.ImageView
import android.widget.TextView

/**
 * The hint popup shown over the system settings page: the host app's icon and name, a title and
 * the step of the permission flow.
 */
interface BaseView : LifecycleView {
    /**
     * Ids of the views that close the popup when tapped.
     */
    val viewIds: List<Int>

    /**
     * Takes a nullable Integer, so null can be passed in place of a step.
     */
    fun setStep(step: Int?)

    val appIconView: ImageView
    val titleView: TextView
    val appNameView: TextView
    val stepTextView: TextView

    fun updateTitle()

    override fun updateTexts() {
        updateTitle()
    }
}
