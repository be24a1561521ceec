package me.sync.callerid

import android.widget.ImageView
import android.widget.TextView

/**
 * Accessors for the views of the consent dialog; its lifecycle comes from LifecycleView.
 */
interface ConsentDialogViews : LifecycleView {
    val titleTextView: TextView?

    val descriptionTextView: TextView?

    val privacyPolicyTextView: TextView?

    val logoImageView: ImageView?
}
