package me.sync.callerid;

import kotlin.jvm.functions.Function0;

import me.sync.callerid.sdk.CidSetupActivity;

/**
 * Drives the setup flow; isReady is checked before start.
 */
public interface SetupFlowController {

    boolean isReady();

    /**
     * Returns whether the flow started; onDone runs when it finishes.
     */
    boolean start(
            CidSetupActivity activity,
            Function0 onDone,
            CloseConfirmHandler closeConfirmHandler
    );
}
