/*
 * Sets the holder's refresh signal to Unit, but only after a successful flow.
 */
package me.sync.callerid

internal fun AfterCallFlagCollector(
    isFlowSuccess: Boolean,
    stateHolder: BlockViewModelDelegate
) {
    if(isFlowSuccess) {
        stateHolder.refreshLiveData.value = Unit
    }
}
