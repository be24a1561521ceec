package me.sync.callerid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import me.sync.admob.sdk.ConsentResult;

public interface ConsentView extends EventSource, Sink<HostComponent> {
    /**
     * Success takes no result, while failure delivers a ConsentResult.
     */
    void requestConsent2(Function0<Unit> onConsentSuccess, Function1<? super ConsentResult, Unit> onConsentError);

    HostComponent getView();
}
