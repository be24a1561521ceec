package me.sync.callerid.sdk

/**
 * Interface for monitoring when a phone number is unblocked.
 */
public interface IPhoneUnblockedListener {

    /**
     * Called when a phone number is unblocked.
     * @param phoneNumber The unblocked phone number.
     */
    public fun onPhoneUnblocked(phoneNumber: String)
}
