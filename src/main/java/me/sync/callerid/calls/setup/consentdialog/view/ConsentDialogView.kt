/*
 * A consent dialog body that inflates its layout, fills its texts from SDK strings, sets the
 * shadow strength by night mode and shows the system app icon. Children are looked up by id the
 * first time they are used, and every later access reuses the same view. The close and continue
 * buttons are exposed so the owner can wire them up. The texts and shadow can be refreshed by
 * calling updateTexts() or updateShadowAlpha() again.
 */
package me.sync.callerid.calls.setup.consentdialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.LifecycleView
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.common.setSystemAppAppIcon
import me.sync.callerid.calls.setup.dialog.view.ShadowView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

/**
 * View for the consent dialog.
 */
internal class ConsentDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleView {

    /**
     * Found on first use and then cached. The !! throws if the inflated layout has no view with
     * this id, so none of these may be read before inflate().
     */
    private val titleTextView: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_dialog_main_setup_title)!!
    }

    private val descriptionFirstItemTextView: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_dialog_consent_description_first_item)!!
    }

    private val descriptionSecondItemTextView: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_dialog_consent_description_second_item)!!
    }

    /**
     * Public so the hosting code can attach click handling, since this view sets no listener on
     * it.
     */
    val closeButton: View by unsafeLazy {
        findViewById<View>(R.id.cid_dialog_consent_close_button)!!
    }

    val continueButton: TextView by unsafeLazy {
        findViewById<TextView>(R.id.cid_dialog_consent_continue_button)!!
    }

    private val appIconImageView: ImageView by unsafeLazy {
        findViewById<ImageView>(R.id.cid_dialog_consent_image)!!
    }

    private val shadowView: ShadowView by unsafeLazy {
        findViewById<ShadowView>(R.id.cid_dialog_consent_background)!!
    }

    private val dropDownTextView: ConsentDropDownView by unsafeLazy {
        findViewById<ConsentDropDownView>(R.id.cid_dialog_consent_dropdown_view)!!
    }

    init {
        inflate(context, R.layout.cid_view_consent_dialog, this)

        // Must follow inflate(), since updateTexts() and the steps below touch the lazily found
        // children.
        updateTexts()
        updateShadowAlpha()
        appIconImageView.setSystemAppAppIcon()
    }

    override fun updateTexts() {
        // The title is formatted with the SDK application name, and every string here comes
        // through CallerIdSdk rather than this view's context resources.
        titleTextView.text = CallerIdSdk.getString(R.string.cid_consent_dialog_title, context.getSdkApplicationName())
        descriptionFirstItemTextView.text =
            CallerIdSdk.getString(R.string.cid_identify_unwanted_calls)
        descriptionSecondItemTextView.text =
            CallerIdSdk.getString(R.string.cid_block_suspicious_and_fraudulent_calls)
        continueButton.text = CallerIdSdk.getString(R.string.cid_consent)
    }

    fun updateShadowAlpha() {
        // Dark mode gives 195 and light mode gives 155. The mode is read from the context on every
        // call.
        val shadowAlpha = if (context.isDarkMode) 195 else 155
        shadowView.setShadowAlpha(shadowAlpha)
    }
}
