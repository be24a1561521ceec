/*
 * Binds the draw-over-other-apps permission screen to the generic CallerIdCardView slots, so code
 * that fills a standard card can drive this screen as well. The close, decline and turn-on
 * controls are exposed through the avatar, name and number slots. The image, privacy policy and
 * logo slots are always null. updateTexts sets the localized labels and picks the confirm label
 * from the application type of the given SetupPresenter.
 */
package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.sdkcallerid.R

internal class DrawOnTopViewHolder(
    override val view: View,
    private val config: SetupPresenter,
) : CallerIdCardView {

    // Required in the layout; creation fails when it is missing
    private val screen: View = view.findViewById(R.id.cid_draw_on_top_screen)!!
    private val closeButton: ImageView? = view.findViewById(R.id.cid_draw_on_top_close_btn)
    override val titleTextView: TextView? = view.findViewById(R.id.cid_display_over_other_app_enable_permissions)
    private val turnOnButton: TextView? = view.findViewById(R.id.cid_turn_on_on_top_permission_btn)
    private val declineButton: TextView? = view.findViewById(R.id.cid_decline_draw_on_top_permission_btn)
    override val descriptionTextView: TextView? = view.findViewById(R.id.cid_display_over_other_apps_text)

    override val mainImage: ImageView?
        get() = null

    /**
     * Slot reuse: a caller that sets or styles the avatar view reaches the close button, and the
     * name and number slots below work the same way.
     */
    override val avatarView: ImageView?
        get() = closeButton

    override val nameView: TextView?
        get() = declineButton

    override val numberView: TextView?
        get() = turnOnButton

    override val privacyPolicyTextView: TextView?
        get() = null

    override val logoImageView: ImageView?
        get() = null

    override val model
        get() = SetupViewType.DrawOnTop

    override fun updateTexts() {
        titleTextView?.text = CallerIdSdk.getString(R.string.cid_enable_permissions)

        // Game apps get the continue label. Every other application type takes the else branch and
        // shows turn on.
        val turnOnBtnTextRes =
            when (config.applicationType) {
                CidApplicationType.Game -> R.string.cid_continue
                else -> R.string.cid_turn_on
            }

        turnOnButton?.text = CallerIdSdk.getString(turnOnBtnTextRes)
        declineButton?.text = CallerIdSdk.getString(R.string.cid_decline)
    }
}
