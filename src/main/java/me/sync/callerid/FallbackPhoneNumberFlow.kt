/*
 * Wraps a flow of call-state changes so that any change with a null or blank phone number is
 * passed on with the number read from a CallScreenHelper. collect hands the upstream flow a
 * private collector that swaps in the number and forwards each value, in order, to the downstream
 * collector. The fallback is read again at every emission, not once when collection starts.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.debug.Debug

private const val TAG = "AbstractCallStateServiceDelegate"

class FallbackPhoneNumberFlow(
    private val upstream: Flow<CallStateChange>,
    private val fallbackSource: CallScreenHelper
) : Flow<CallStateChange> {

    override suspend fun collect(collector: FlowCollector<CallStateChange>) {
        upstream.collect(
            FallbackPhoneNumberCollector(
                collector = collector,
                fallbackSource = fallbackSource,
            )
        )
    }

    private class FallbackPhoneNumberCollector(
        private val collector: FlowCollector<CallStateChange>,
        private val fallbackSource: CallScreenHelper,
    ) : FlowCollector<CallStateChange> {

        /**
         * Example: a change with phoneNumber "  " is blank, so it is rebuilt with the helper's
         * number. If that number is also null, the null is passed on.
         */
        override suspend fun emit(value: CallStateChange) {
            var updatedValue = value
            val fallbackPhoneNumber = fallbackSource.phoneNumber
            Debug.Log.v(TAG, "fallbackPhoneNumber: $fallbackPhoneNumber vs ${updatedValue.phoneNumber}")
            if (updatedValue.phoneNumber.isNullOrBlank()) {
                Debug.Log.v(TAG, "copy fallback")
                // The replacement is built from the state and subscriptionId only, with the
                // fallback as the number.
                updatedValue = CallStateChange(
                    state = updatedValue.state,
                    subscriptionId = updatedValue.subscriptionId,
                    phoneNumber = fallbackPhoneNumber
                )
            }
            collector.emit(updatedValue)
        }
    }
}

/**
 * Fills a state without a number with the number the call-state service was started with.
 */
fun Flow<CallStateChange>.fillEmptyPhoneNumberFromBinder(fallbackSource: CallScreenHelper): Flow<CallStateChange> =
    FallbackPhoneNumberFlow(this, fallbackSource)
