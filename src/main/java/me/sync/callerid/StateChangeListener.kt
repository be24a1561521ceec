package me.sync.callerid

class StateChangeListener(private val callback: (AfterCallViewModel.CallStatus) -> Unit) :
        (ScreenState) -> Unit {

    override fun invoke(item: ScreenState) {

        // The when has no else branch, so a new ScreenState case fails to compile until it is
        // mapped here.
        val callStatus = when(item) {
            ScreenState.DoNotShowItem -> AfterCallViewModel.CallStatus.IdleStatus
            ScreenState.UiEventDismiss -> AfterCallViewModel.CallStatus.ActiveStatus
            ScreenState.MenuSettingsItem -> AfterCallViewModel.CallStatus.EndedStatus
            ScreenState.WhySeeingThisItem -> AfterCallViewModel.CallStatus.MissedStatus
        }

        callback(callStatus)
    }

}
