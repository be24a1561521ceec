package me.sync.callerid;

import javax.inject.Inject;
import javax.inject.Singleton;

import me.sync.callerid.sdk.CidEvent;

/**
 * As a singleton, it gives every injected consumer the same event bus.
 */
@Singleton
public final class CidEventHub {

    public final SharedEventBus<CidEvent> eventsPublisher = new SharedEventBus<>();

    @Inject
    public CidEventHub() {
    }
}
