package me.sync.callerid.calls.setup.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import me.sync.callerid.LifecycleView
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

/**
 * Content of the onboarding (main setup) dialog: close button, image, title, description and the
 * continue button.
 */
internal class MainSetupDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleView {

    private val titleTextView: TextView by unsafeLazy {
        findViewById(R.id.cid_dialog_main_setup_title)
    }

    private val descriptionTextView: TextView by unsafeLazy {
        findViewById(R.id.cid_dialog_main_setup_description)
    }

    val closeButton: View by unsafeLazy {
        findViewById(R.id.cid_dialog_main_setup_close_button)
    }

    val continueButton: TextView by unsafeLazy {
        findViewById(R.id.cid_dialog_main_setup_button)
    }

    init {
        inflate(context, R.layout.cid_view_dialog_main_setup, this)
        // After inflate(), so the lazily found children exist.
        updateTexts()
    }

    override fun updateTexts() {
        titleTextView.text = CallerIdSdk.getString(R.string.cid_earn_reward_title)
        descriptionTextView.text = CallerIdSdk.getString(R.string.cid_earn_reward_subtitle)
        continueButton.text = CallerIdSdk.getString(R.string.cid_continue)
    }
}
