/*
 * Builds the consent-dialog description block on a constraint layout, exposing title, logo,
 * description and policy text views through ConsentDialogViews. Construction inflates the layout
 * and immediately calls updateTexts, so the layout is in place before the first lookup. The texts
 * come from CallerIdSdk.getString: a spam-call-blocker title, a caller-id subtitle and the
 * caller-id policy description.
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

internal class CidGameSetupDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
), ConsentDialogViews {

    /**
     * These lookups have no !! check, so a missing id is not caught where the view is looked up.
     * It shows up only where the view is first used.
     */
    private val titleLazy = ErrorLogger.unsafeLazy { findViewById<TextView>(R.id.cid_game_setup_enable_caller_title) }
    private val logoLazy = ErrorLogger.unsafeLazy { findViewById<ImageView>(R.id.cid_ic_game_setup_enable_caller_id_logo) }
    private val descriptionLazy = ErrorLogger.unsafeLazy { findViewById<TextView>(R.id.cid_game_setup_enable_caller_description) }
    private val privacyPolicyLazy = ErrorLogger.unsafeLazy { findViewById<TextView>(R.id.cid_privacy_policy_and_terms_of_service) }

    init {
        inflate(context, R.layout.cid_view_game_setup_description, this)
        updateTexts()
    }

    override val descriptionTextView: TextView get() = descriptionLazy.value
    override val privacyPolicyTextView: TextView get() = privacyPolicyLazy.value
    override val titleTextView: TextView get() = titleLazy.value
    override val logoImageView: ImageView get() = logoLazy.value

    /**
     * Each call overwrites all three texts, so it can be repeated to re-apply the strings.
     */
    override fun updateTexts() = with(CallerIdSdk) {
        titleTextView.text = getString(R.string.cid_spam_call_blocker)
        descriptionTextView.text = getString(R.string.cid_caller_id_subtitle)
        privacyPolicyTextView.text = getString(R.string.cid_caller_id_policy_description)
    }

}
