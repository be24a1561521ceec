package me.sync.callerid

import android.app.Application
import me.sync.callerid.calls.debug.Debug

/**
 * Shows and hides the caller-ID overlay of one call direction: one ActiveCallDialog at a time, for
 * the latest call.
 */
abstract class BaseActiveCallManager(
    private val application: Application,
    private val checkPermissionUseCase: CheckPermissionUseCase,
) : Configurable {

    abstract val activeCallType: CallType

    /**
     * Whether the overlay is switched on for this direction; read at each show.
     */
    abstract val isIncomingEnabled: Boolean

    @Volatile
    private var dialog: ActiveCallDialog? = null

    /**
     * Replaces any overlay still showing. Nothing is shown when the overlay is switched off, the
     * app may not draw over other apps, or the call already finished.
     */
    @Synchronized
    override fun show(phoneNumber: String, contact: CallSource?, isAddressBookContact: Boolean, finishSignal: Boolean) {
        Debug.Log.v(TAG, "show: $activeCallType :: $phoneNumber :: isAddressBookContact: $isAddressBookContact :: finished: $finishSignal")
        if (!isIncomingEnabled || finishSignal || !checkPermissionUseCase.isOverlayAllowed()) {
            return
        }
        hide()
        val dialog = ActiveCallDialog(application, activeCallType)
        dialog.phoneNumber = phoneNumber
        dialog.dataSource = contact
        this.dialog = dialog
        dialog.show()
    }

    @Synchronized
    override fun hide() {
        val dialog = this.dialog ?: return
        Debug.Log.v(TAG, "hide: $activeCallType")
        this.dialog = null
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun isActive(): Boolean = dialog?.isShowing == true

    /**
     * Switches the overlay on screen to the other direction, e.g. when a call first taken for
     * outgoing turns out to be incoming.
     */
    @Synchronized
    override fun changeActiveCallType(callType: CallType) {
        val dialog = this.dialog ?: return
        dialog.callType = callType
        dialog.viewModel.callTypeEvents.publish(callType)
    }

    private companion object {
        private const val TAG = "ActiveCallManager"
    }
}
