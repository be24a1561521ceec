/*
 * Shows a setup popup card with an app icon, the app name, a title and a step label, all from one
 * inflated layout. Construction inflates the layout and then fills icon, name and title through
 * refreshAppInfo. The step text and the view-id list are handed off to PopupViewHelper, which
 * receives this view.
 */
package me.sync.callerid.calls.setup.popup

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import me.sync.callerid.BaseView
import me.sync.callerid.calls.common.applicationName
import me.sync.callerid.calls.common.sdkApplicationName
import me.sync.callerid.calls.common.setSystemAppAppIcon
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

class SetupPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BaseView {

    init {
        // Inflation must come before refreshAppInfo, because every view getter below looks up a
        // child of this layout.
        inflate(context, R.layout.cid_view_setup_popup, this)
        refreshAppInfo()
    }

    override val viewIds: List<Int>
        get() = PopupViewHelper.viewIds

    override fun setStep(step: Int?) {
        PopupViewHelper.setStepText(view = this, step = step)
    }

    /**
     * Each getter runs a fresh findViewById on every access instead of keeping the result.
     */
    override val appIconView: ImageView
        get() = findViewById(R.id.cid_AppIcon)
    override val titleView: TextView
        get() = findViewById(R.id.cid_permission_popup_title)
    override val appNameView: TextView
        get() = findViewById(R.id.cid_popup_spam_blocker_title)
    override val stepTextView: TextView
        get() = findViewById(R.id.cid_popup_spam_step)


    /**
     * This can be called again to re-apply the icon, name and title. The title is formatted with
     * sdkApplicationName, while the name view shows applicationName.
     */
    fun refreshAppInfo() {
        appIconView.setSystemAppAppIcon()
        appNameView.text = context.applicationName
        updateTitle()
    }

    override fun updateTitle() {
        titleView.text = CallerIdSdk.getString(
            R.string.cid_find_app_name_and_allow_permission,
            context.sdkApplicationName
        )
    }

}
