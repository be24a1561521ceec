/*
 * Relays each ActiveCallEvent to two listeners: subscribers of its own events flow, and the shared
 * CidEventBus. onActiveCallEvent first publishes the event unchanged. It then converts the event
 * to a CidEvent of the matching type and publishes that on the bus.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType

@Singleton
internal class ActiveCallEventsSource @Inject constructor(
    private val callerIdSkdEvents: CidEventBus
) : SdkActiveCallWatcher {

    private val eventsPublisher: SharedEventBus<ActiveCallEvent> = SharedEventBus()

    override val events: Flow<ActiveCallEvent> = eventsPublisher.events

    override fun onActiveCallEvent(event: ActiveCallEvent) {
        eventsPublisher.publish(event)

        // The when has no else branch, so it must cover every ActiveCallEvent subtype. A new
        // subtype won't compile until it is given a CidEventType here.
        val cidEvent = when (event) {
            is ActiveCallEvent.OnIncomingCall ->
                CidEvent(
                    callType = CidEventType.OnIncomingCall
                )

            is ActiveCallEvent.OnIncomingCallAnswered ->
                CidEvent(
                    callType = CidEventType.OnIncomingCallAnswered
                )

            is ActiveCallEvent.OnOutgoingCall ->
                CidEvent(
                    callType = CidEventType.OnOutgoingCall
                )

            is ActiveCallEvent.OnPhoneCallFinished ->
                CidEvent(
                    callType = CidEventType.OnPhoneCallFinished
                )
        }

        callerIdSkdEvents.eventsPublisher.publish(cidEvent)
    }

}
