/*
 * Declares a consent request started from an Activity. It reports back through a no-argument
 * onActivityClosed callback and a callback that receives a ConsentResult.
 */
package me.sync.callerid;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import me.sync.admob.sdk.ConsentResult;

public interface ConsentRequester {
    void requestConsent(Activity activity, Function0<Unit> onActivityClosed, Function1<? super ConsentResult, Unit> onConsentResult);
}
