/*
 * Maps four ScreenState cases onto AfterCallViewModel call statuses and passes the status to the
 * callback.
 */
package me.sync.callerid

class StateChangeListener(private val callback: (AfterCallViewModel.CallStatus) -> Unit) :
        (ScreenState) -> Unit {

    override fun invoke(item: ScreenState) {

        // Any other ScreenState returns early, so the callback is not called for it.
        val callStatus = when(item) {
            is ScreenState.DoNotShowItem -> AfterCallViewModel.CallStatus.IdleStatus
            is ScreenState.UiEventDismiss -> AfterCallViewModel.CallStatus.ActiveStatus
            is ScreenState.MenuSettingsItem -> AfterCallViewModel.CallStatus.EndedStatus
            is ScreenState.WhySeeingThisItem -> AfterCallViewModel.CallStatus.MissedStatus
            else -> return
        }

        callback(callStatus)
    }

}
