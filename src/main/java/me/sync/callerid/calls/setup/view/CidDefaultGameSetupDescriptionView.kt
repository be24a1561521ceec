/*
 * Supplies the default consent-dialog description block on a linear layout, exposing title,
 * description and policy text views through ConsentDialogViews. Construction inflates the layout
 * and then calls updateTexts, which reaches the views through the held lookups.
 */
package me.sync.callerid.calls.setup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import me.sync.callerid.ConsentDialogViews
import me.sync.callerid.ErrorLogger
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

internal class CidDefaultGameSetupDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr
), ConsentDialogViews {

    /**
     * Each lookup is a block given to ErrorLogger.unsafeLazy and read through value. The !! turns
     * an id missing from the inflated layout into an exception instead of a null.
     */
    private val titleLazy = ErrorLogger.unsafeLazy { findViewById<TextView>(R.id.cid_game_setup_enable_caller_title)!! }
    private val descriptionLazy = ErrorLogger.unsafeLazy { findViewById<TextView>(R.id.cid_game_setup_enable_caller_description)!! }
    private val privacyPolicyLazy = ErrorLogger.unsafeLazy { findViewById<TextView>(R.id.cid_privacy_policy_and_terms_of_service)!! }

    init {
        inflate(context, R.layout.cid_view_game_setup_default_description, this)
        updateTexts()
    }

    override val descriptionTextView: TextView get() = descriptionLazy.value
    override val privacyPolicyTextView: TextView get() = privacyPolicyLazy.value
    override val titleTextView: TextView get() = titleLazy.value
    /**
     * This is always null here, so code using ConsentDialogViews must cope with a missing logo.
     */
    override val logoImageView: ImageView? get() = null

    override fun updateTexts() = with(CallerIdSdk) {
        titleTextView.text = getString(R.string.cid_spam_call_blocker)
        descriptionTextView.text = getString(R.string.cid_caller_id_subtitle)
        privacyPolicyTextView.text = getString(R.string.cid_caller_id_policy_description)
    }

}
