/*
 * Refreshes after-call contact info. A loading state is posted only while the contact state flow
 * is still null. The loader then runs inside withIoContext, and its result is posted to the live
 * data.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.withIoContext

internal suspend fun updateCallInfo(params: AfterCallParams, fromNotification: Boolean?) {
    Debug.Log.v("AfterCallViewModel", "updateCallInfo")

    val liveData  = params.contactInfoLiveData
    // Show the loading state only while nothing has been loaded yet
    if (params.contactStateFlow.value == null) {
        liveData.setValue(Loading(AfterCallLoadingInfo(params.args.phoneNumber)))
    }

    val result = withIoContext { AfterCallStateLoader(params, fromNotification)() }
    liveData.setValue(result)
}
