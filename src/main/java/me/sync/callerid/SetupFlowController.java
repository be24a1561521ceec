/*
 * Declares a readiness check and a start method. start takes a CidSetupActivity plus onDone and
 * closeConfirmHandler callbacks, and returns a boolean.
 */
package me.sync.callerid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.sync.callerid.sdk.CidSetupActivity;

public interface SetupFlowController {

    boolean isReady();

    boolean start(
            CidSetupActivity activity,
            Function0<Unit> onDone,
            Function0<Unit> closeConfirmHandler
    );
}
