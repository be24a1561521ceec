package me.sync.callerid

import me.sync.admob.sdk.ConsentResult

interface ConsentView : EventSource, Sink<HostComponent> {
    /**
     * onStart is called when the request begins; onEnd delivers its ConsentResult.
     */
    fun requestConsent2(onStart: () -> Unit, onEnd: (ConsentResult) -> Unit)

    val view: HostComponent?
}
