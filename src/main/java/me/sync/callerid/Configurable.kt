package me.sync.callerid

/**
 * Controls the caller-ID overlay of one call direction.
 */
interface Configurable {
    fun show(phoneNumber: String, contact: CallSource?, isAddressBookContact: Boolean, finishSignal: Boolean)

    fun hide()

    fun isActive(): Boolean

    fun changeActiveCallType(callType: CallType)
}
