/*
 * Contract for adding and removing CidPhoneBlockedListener instances, plus one removal method that
 * takes no listener.
 */
package me.sync.callerid.sdk

public interface CidPhoneBlockedObserver {
    public fun registerPhoneBlockedListener(listener: CidPhoneBlockedListener)
    public fun unregisterPhoneBlockedListener(listener: CidPhoneBlockedListener)
    public fun unregisterPhoneBlockListeners()
}
