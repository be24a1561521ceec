package me.sync.callerid.sdk

/**
 * Interface for monitoring when a phone number is blocked.
 */
public interface IPhoneBlockedListener {

    /**
     * Called when a phone number is blocked.
     * @param phoneNumber The blocked phone number.
     */
    public fun onPhoneBlocked(phoneNumber: String)
}
