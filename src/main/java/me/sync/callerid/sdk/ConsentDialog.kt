/*
 * Shows a privacy options form over an activity and reports the consent result through a Kotlin
 * lambda, a suspend call or a callback interface; JvmSynthetic hides the suspend form from Java.
 */
package me.sync.callerid.sdk

import android.app.Activity

public interface ConsentDialog {
    public fun showPrivacyOptionsForm(
        activity: Activity,
        callback: (CidPrivacyFormConsentResult) -> Unit,
    )

    @JvmSynthetic
    public suspend fun showPrivacyOptionsForm(
        activity: Activity,
    ): CidPrivacyFormConsentResult

    public fun showPrivacyOptionsForm(
        activity: Activity,
        callback: ICidPrivacyFormConsentResultCallback,
    )
}
