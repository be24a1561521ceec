package me.sync.callerid

import me.sync.admob.sdk.ConsentResult

interface ConsentView : EventSource, Sink<HostComponent> {
    /**
     * Success takes no result, while failure delivers a ConsentResult.
     */
    fun requestConsent2(onStart: () -> Unit, onEnd: (ConsentResult) -> Unit)

    val view: HostComponent?
}
