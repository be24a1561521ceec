/*
 * Receives the CallerId setup outcome as an int: -2 error, -1 OK, 0 canceled.
 */
package me.sync.callerid.sdk.unity

interface CidUnitySetupResultHandler {
    companion object {
        const val CID_SETUP_RESULT_ERROR: Int = -2
        const val CID_SETUP_RESULT_OK: Int = -1
        const val CID_SETUP_RESULT_CANCELED: Int = 0
    }

    fun onSetupResult(setupResult: Int)
}
