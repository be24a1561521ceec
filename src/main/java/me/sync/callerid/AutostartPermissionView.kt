/*
 * Binds the autostart permission screen to the generic CallerIdCardView slots, so shared card code
 * can fill it. The slots hold different widgets than their names suggest: the close icon is the
 * avatar, the skip button is the name and the allow button is the number. The logo and privacy
 * policy slots are null. Every view is looked up once at construction except mainImage, which is
 * searched again on each access.
 */
package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

internal class AutostartPermissionView(private val rootView: View): CallerIdCardView {

    override val model: SetupViewType = SetupViewType.AutoStart

    override val view: View = rootView

    // The screen container must be present in the inflated layout
    private val permissionScreen: View = rootView.findViewById(R.id.cid_autostart_permission_screen)!!
    private val closeIcon: ImageView? = rootView.findViewById(R.id.cid_autostart_permissions_icon_close)
    private val headerText: TextView? = rootView.findViewById(R.id.cid_autostart_permissions_header_text)
    private val allowButton: TextView? = rootView.findViewById(R.id.cid_autostart_permissions_allow_permission_btn)
    private val skipButton: TextView? = rootView.findViewById(R.id.cid_autostart_permissions_skip_permission_btn)
    private val descriptionText: TextView? = rootView.findViewById(R.id.cid_autostart_permissions_text)

    override val avatarView: ImageView?
        get() = closeIcon

    override val nameView: TextView?
        get() = skipButton

    override val numberView: TextView?
        get() = allowButton

    override val descriptionTextView: TextView?
        get() = descriptionText

    override val logoImageView: ImageView?
        get() = null

    override val mainImage: ImageView?
        get() = rootView.findViewById(R.id.cid_autostart_permissions_image)

    override val titleTextView: TextView?
        get() = headerText

    override val privacyPolicyTextView: TextView?
        get() = null

    /**
     * Sets localized texts through the slots, so the skip button gets cid_skip and the allow
     * button gets cid_add. A view missing from the layout is skipped.
     */
    override fun updateTexts() {
        titleTextView?.text = CallerIdSdk.getString(R.string.cid_access_autostart_permissions_header)
        descriptionTextView?.text = CallerIdSdk.getString(R.string.cid_access_header_autostart_permissions)
        nameView?.text = CallerIdSdk.getString(R.string.cid_skip)
        numberView?.text = CallerIdSdk.getString(R.string.cid_add)
    }

}
