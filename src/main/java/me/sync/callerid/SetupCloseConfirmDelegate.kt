/*
 * Uses a remote-config flag to decide whether closing setup needs confirmation and, if so, shows a
 * non-cancelable dialog. The dialog offers to enable spam blocking or to lose the reward. start
 * returns true once the dialog is shown; otherwise it calls onCanceled at once and returns false.
 * The positive button is wired to the confirm callback, while the negative button and any cancel
 * event share one dismiss action.
 */
package me.sync.callerid

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import javax.inject.Inject
import me.sync.callerid.calls.common.inflater
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.sdkcallerid.R

internal class SetupCloseConfirmDelegate @Inject constructor(
    private val settingsRepository: SdkSettingsRepository,
) : SetupFlowController {

    private val tag = "CidSetupCloseConfirmDelegate"

    /**
     * Reads the same flag that start checks, so isReady and start agree at the moment they are
     * called.
     */
    override fun isReady(): Boolean {

        return settingsRepository.remoteConfig.showCloseSetupConfirmationDialog
    }

    override fun start(
        activity: CidSetupActivity,
        onConfirmed: () -> Unit,
        onCanceled: () -> Unit
    ): Boolean {
        if (settingsRepository.remoteConfig.showCloseSetupConfirmationDialog) {
            showConfirmDialog(activity, onConfirmed, onCanceled)
            return true
        }

        Debug.Log.v(tag, "showConfirmDialog : skip")
        // With the flag off, onCanceled runs synchronously and onConfirmed is never called.
        onCanceled()
        return false
    }

    internal fun showConfirmDialog(
        activity: CidSetupActivity,
        onConfirmedInput: () -> Unit,
        onDismiss: () -> Unit
    ) {

        // Wrapped once, so the negative button and the cancel listener below invoke the same
        // dismiss action.
        val onDissmissDialog = CloseConfirmAction(onDismiss)

        val onConfirmed = CloseConfirmCallback(onConfirmedInput)

        // The dialog and its inflated view are built on the DialogContext wrapper rather than
        // directly on the activity.
        val context = DialogContext(activity)

        val d = MaterialDialog(context, CidDialogBehavior.create(context))

        // Inflated with a null parent; customView attaches it to the dialog further down.
        val view = context.inflater.inflate(R.layout.cid_dialog_spam_blocking_offer, null)
        // Each lookup uses !!, so a layout missing any of these four ids throws
        // NullPointerException before the dialog is shown.
        val title = view.findViewById<TextView>(R.id.cid_dialog_title)!!
        val message = view.findViewById<TextView>(R.id.cid_dialog_message)!!
        val positiveBtn = view.findViewById<TextView>(R.id.cid_dialog_positive_button)!!
        val negativeBtn = view.findViewById<TextView>(R.id.cid_dialog_negative_button)!!
        title.text = CallerIdSdk.getString(R.string.cid_close_spam_blocker_offer)
        message.text = CallerIdSdk.getString(R.string.cid_you_will_lose_your_reward)
        positiveBtn.text = CallerIdSdk.getString(R.string.cid_enable_spam_blocking)
        negativeBtn.text = CallerIdSdk.getString(R.string.cid_lose_reward)
        // Both buttons get the dialog itself along with their callback.
        positiveBtn.setDebounceClickListener(
            DismissClickListener(
                d,
                onConfirmed
            )
        )
        negativeBtn.setDebounceClickListener(
            DismissDialogClickListener(
                d,
                onDissmissDialog
            )
        )

        d.onCancel(
            DialogActionCallback(onDissmissDialog)
        )

        // Back presses and outside touches do not cancel the dialog, so the buttons are the normal
        // way out.
        d.cancelable(false)
        d.cornerRadius(4f)
        d.customView(view = view, noVerticalPadding = true)
        d.addApplicationOverlayFlagIfNeed(needAdd = false)

        // Shown last, after the content, callbacks and styling are all set.
        d.show()
    }
}
