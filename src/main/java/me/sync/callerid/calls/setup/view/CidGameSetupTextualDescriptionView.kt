/*
 * Exposes a textual consent description on a constraint layout through ConsentDialogViews without
 * filling any text itself. Title, logo and description are looked up inside the inflated layout.
 * The policy text view can also be found outside it through rootView.
 */
package me.sync.callerid.calls.setup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.ConsentDialogViews
import me.sync.callerid.ErrorLogger
import me.sync.sdkcallerid.R

internal class CidGameSetupTextualDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
), ConsentDialogViews {

    private val titleLazy = ErrorLogger.unsafeLazy { findViewById<TextView>(R.id.cid_game_setup_enable_caller_title)!! }
    private val logoLazy = ErrorLogger.unsafeLazy { findViewById<ImageView>(R.id.cid_ic_game_setup_enable_caller_id_logo)!! }
    private val descriptionLazy = ErrorLogger.unsafeLazy { findViewById<TextView>(R.id.cid_game_setup_enable_caller_description)!! }

    init {
        // Unlike the sibling views, init stops after inflating, because calling updateTexts here
        // would throw during construction.
        inflate(context, R.layout.cid_view_game_textual_setup_description, this)
    }

    override val descriptionTextView: TextView get() = descriptionLazy.value
    override val privacyPolicyTextView: TextView? get() = findViewById(R.id.cid_privacy_policy_and_terms_of_service) ?: rootView.findViewById(R.id.cid_privacy_policy_and_terms_of_service)
    override val titleTextView: TextView get() = titleLazy.value
    override val logoImageView: ImageView get() = logoLazy.value

    // This view does not set its texts itself.
    override fun updateTexts() {
        // Any call throws, so code holding a ConsentDialogViews must not call updateTexts on this
        // type.
        throw NullPointerException()
    }

}
