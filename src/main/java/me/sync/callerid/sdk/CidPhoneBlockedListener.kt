/*
 * Merges the block and unblock listener interfaces into one type for observer registration.
 */
package me.sync.callerid.sdk

public interface CidPhoneBlockedListener : IPhoneBlockedListener, IPhoneUnblockedListener {
}
