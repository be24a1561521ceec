/*
 * Callback reporting whether a privacy-form consent request succeeded or failed.
 */
package me.sync.callerid.sdk

public interface ICidPrivacyFormConsentResultCallback {
    public fun onConsentSuccess()
    public fun onConsentError(error: CidPrivacyFormConsentError)
}
