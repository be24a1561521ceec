/*
 * Binds the special-permissions setup card to the CallerIdCardView shape by exposing that layout's
 * header, text, icon and two buttons as the card's slots. The card reports model Special and has
 * no logo or privacy-policy view. updateTexts fills the texts from CallerIdSdk strings.
 */
package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

internal class SpecialPermissionsScreenViews(private val rootView: View) : CallerIdCardView {
    override val view: View = rootView

    init {
        // Fails early when the layout has no special permissions screen
        val screen: View = rootView.findViewById(R.id.cid_special_permissions_screen)!!
    }

    override val model: SetupViewType
        get() = SetupViewType.Special

    /**
     * Unlike the other views, this one is looked up again on each access rather than once at
     * construction.
     */
    override val mainImage: ImageView?
        get() = rootView.findViewById(R.id.cid_special_permissions_image)
    override val avatarView: ImageView? =
        rootView.findViewById(R.id.cid_special_permissions_icon_close)
    override val logoImageView: ImageView? = null

    override val titleTextView: TextView? =
        rootView.findViewById(R.id.cid_special_permissions_header_text)
    override val descriptionTextView: TextView? =
        rootView.findViewById(R.id.cid_special_permissions_text)

    override val privacyPolicyTextView: TextView? = null
    override val nameView: TextView? =
        rootView.findViewById(R.id.cid_special_permissions_skip_permission_btn)
    override val numberView: TextView? =
        rootView.findViewById(R.id.cid_special_permissions_allow_permission_btn)

    /**
     * The allow button sits in numberView and the skip button in nameView, so the turn-on and skip
     * texts go there; any view the layout lacks is skipped by the safe calls.
     */
    override fun updateTexts() {
        titleTextView?.text = CallerIdSdk.getString(R.string.cid_access_special_permissions_header)
        descriptionTextView?.text = CallerIdSdk.getString(R.string.cid_access_header_special_permissions)
        numberView?.text = CallerIdSdk.getString(R.string.cid_turn_on)
        nameView?.text = CallerIdSdk.getString(R.string.cid_skip)
    }
}
