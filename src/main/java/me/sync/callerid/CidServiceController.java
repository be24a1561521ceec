/*
 * Service lifecycle contract that also takes a call-state handler and a call-action handler, and
 * can be reset.
 */
package me.sync.callerid;

import me.sync.callerid.sdk.IServiceLifecycle;

public interface CidServiceController extends IServiceLifecycle {
    void setCallStateHandler(CallStateDelegate delegate);
    void setCallActionHandler(ServiceInstance service);
    void reset();
}
