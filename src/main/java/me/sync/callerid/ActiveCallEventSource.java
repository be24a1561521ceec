/*
 * Offers a flow of active-call events and a method that receives new ones.
 */
package me.sync.callerid;

import kotlinx.coroutines.flow.Flow;

import me.sync.admob.sdk.ActiveCallEvent;

public interface ActiveCallEventSource {
    Flow<ActiveCallEvent> getEvents();

    void onActiveCallEvent(ActiveCallEvent event);
}
