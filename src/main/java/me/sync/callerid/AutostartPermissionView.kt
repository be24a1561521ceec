package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

class AutostartPermissionView(private val rootView: View): CallerIdCardView {

    override val model: PermissionScreenType = PermissionScreenType.AutoStart

    private val view: View = rootView

    // The screen container must be present in the inflated layout
    private val permissionScreen: View = rootView.findViewById(R.id.cid_autostart_permission_screen)
    private val closeIcon: ImageView? = rootView.findViewById(R.id.cid_autostart_permissions_icon_close)
    private val headerText: TextView? = rootView.findViewById(R.id.cid_autostart_permissions_header_text)
    private val allowButton: TextView? = rootView.findViewById(R.id.cid_autostart_permissions_allow_permission_btn)
    private val skipButton: TextView? = rootView.findViewById(R.id.cid_autostart_permissions_skip_permission_btn)
    private val descriptionText: TextView? = rootView.findViewById(R.id.cid_autostart_permissions_text)

    override fun getView(): View {
        return view
    }

    /**
     * The card slots are reused here: avatar is the close icon, name is the skip button, number is
     * the allow button.
     */
    override fun getAvatarView(): ImageView? {
        return closeIcon
    }

    override fun getNameView(): TextView? {
        return skipButton
    }

    override fun getNumberView(): TextView? {
        return allowButton
    }

    override fun getDescriptionTextView(): TextView? {
        return descriptionText
    }

    /**
     * This screen has no logo or privacy policy text, so callers get null.
     */
    override fun getLogoImageView(): ImageView? {
        return null
    }

    /**
     * Looked up again on each call instead of being cached like the other views.
     */
    override fun getMainImage(): ImageView? {
        return rootView.findViewById(R.id.cid_autostart_permissions_image)
    }

    override fun getTitleTextView(): TextView? {
        return headerText
    }

    override fun getPrivacyPolicyTextView(): TextView? {
        return null
    }

    /**
     * Labels go through the slot getters, so "skip" and "add" land on the buttons mapped above.
     * Views missing from the layout are skipped.
     */
    override fun showTexts() {
        getTitleTextView()?.text = CallerIdSdk.getString(R.string.cid_access_autostart_permissions_header)
        getDescriptionTextView()?.text = CallerIdSdk.getString(R.string.cid_access_header_autostart_permissions)
        getNameView()?.text = CallerIdSdk.getString(R.string.cid_skip)
        getNumberView()?.text = CallerIdSdk.getString(R.string.cid_add)
    }

}
