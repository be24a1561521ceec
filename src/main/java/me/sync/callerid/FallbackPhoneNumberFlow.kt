package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.debug.Debug

private const val TAG = "AbstractCallStateServiceDelegate"

class FallbackPhoneNumberFlow(
    private val upstream: Flow<CallState4>,
    private val fallbackSource: CallScreenHelper
) : Flow<CallState4> {

    override suspend fun collect(collector: FlowCollector<CallState4>) {
        upstream.collect(
            FallbackPhoneNumberCollector(
                collector = collector,
                fallbackSource = fallbackSource,
            )
        )
    }

    private class FallbackPhoneNumberCollector(
        private val collector: FlowCollector<CallState4>,
        private val fallbackSource: CallScreenHelper,
    ) : FlowCollector<CallState4> {

        /**
         * Only a null or blank number is replaced. The fallback is read at each emission, so it
         * reflects the helper's current value and may itself be null.
         */
        override suspend fun emit(value: CallState4) {
            var updatedValue = value
            val fallbackPhoneNumber = fallbackSource.phoneNumber
            Debug.Log.v(TAG, "fallbackPhoneNumber: $fallbackPhoneNumber vs ${updatedValue.phoneNumber}")
            if (updatedValue.phoneNumber.isNullOrBlank()) {
                Debug.Log.v(TAG, "copy fallback")
                // Only state and subscriptionId are carried over. Non-blank values are emitted as
                // received.
                updatedValue = CallState4(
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
fun Flow<CallState4>.fillEmptyPhoneNumberFromBinder(fallbackSource: CallScreenHelper): Flow<CallState4> =
    FallbackPhoneNumberFlow(this, fallbackSource)
