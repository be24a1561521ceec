/*
 * Shows the incoming-call UI after checking whether the number is in the device's address book.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.sdk.isDeviceContact

internal suspend fun CallStateManager.showIncomingCallCoroutine(
    phoneNumber: String,
    contact: CallSource?,
) {
    // The contact lookup runs on the IO context, and its result is carried into the main-thread
    // step.
    val isAddressBookContact = withIoContext {
        deviceContactRepository.isDeviceContact(phoneNumber)
    }
    withMainContext {
        Debug.Log.v("CallStateManager", "showIncomingCall: $phoneNumber")
        // Receives the manager's finished signal along with the number, the caller source and the
        // address-book flag.
        incomingCallController.show(
            phoneNumber = phoneNumber,
            contact = contact,
            isAddressBookContact = isAddressBookContact,
            finishSignal = finished
        )
    }
}
