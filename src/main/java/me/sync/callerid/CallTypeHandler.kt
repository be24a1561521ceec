package me.sync.callerid

/**
 * Applies a change of call direction to the overlay: its call-state badge and the block controls,
 * which only an incoming call has.
 */
internal class CallTypeHandler(
    private val dialog: ActiveCallDialog,
) : (CallType) -> Unit {
    override fun invoke(callType: CallType) {
        dialog.callType = callType
        dialog.callStateView.setCallType(callType)
        dialog.updateBlockVisibility(callType)
    }
}
