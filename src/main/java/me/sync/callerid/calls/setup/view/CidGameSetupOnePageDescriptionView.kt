/*
 * Provides the one-page consent description on a constraint layout. Title, logo and description
 * are found inside it, while the policy text may sit outside it. Construction inflates the layout
 * and runs updateTexts, which sets the reward title and subtitle and the one-page policy text.
 */
package me.sync.callerid.calls.setup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.ConsentDialogViews
import me.sync.callerid.ErrorLogger
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

internal class CidGameSetupOnePageDescriptionView @JvmOverloads constructor(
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
        inflate(context, R.layout.cid_view_game_one_page_setup_description, this)
        updateTexts()
    }

    override val descriptionTextView: TextView get() = descriptionLazy.value
    /**
     * Searches this view first and then the whole tree from rootView, giving null if neither holds
     * the id. During init the view has no parent yet, so rootView is this view itself and only its
     * own children are found.
     */
    override val privacyPolicyTextView: TextView? get() = findViewById(R.id.cid_privacy_policy_and_terms_of_service) ?: rootView.findViewById(R.id.cid_privacy_policy_and_terms_of_service)
    override val titleTextView: TextView get() = titleLazy.value
    override val logoImageView: ImageView get() = logoLazy.value

    override fun updateTexts() = with(CallerIdSdk) {
        titleTextView.text = getString(R.string.cid_earn_reward_title)
        descriptionTextView.text = getString(R.string.cid_earn_reward_subtitle)
        // The safe call skips the policy text when no such view is found, instead of throwing.
        privacyPolicyTextView?.text = getString(R.string.cid_caller_id_one_page_policy_description)
    }

}
