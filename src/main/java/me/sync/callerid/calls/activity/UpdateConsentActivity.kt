/*
 * Screen with no content of its own: on create it injects its dependencies, passes itself to the
 * consent use case and finishes at once, with the closing transition turned off.
 */
package me.sync.callerid.calls.activity

import android.os.Bundle
import javax.inject.Inject
import me.sync.admob.sdk.UpdateConsentUseCase
import me.sync.callerid.BaseActivity2
import me.sync.callerid.CallerIdSdkApi
import me.sync.callerid.calls.debug.Debug

class UpdateConsentActivity : BaseActivity2() {

    @Inject
    lateinit var updateConsentUseCase: UpdateConsentUseCase

    @Suppress("RedundantNullableReturnType")
    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so 0 is logged when the window or its decor view is
        // still null.
        Debug.Log.v(
            TAG,
            "onCreate: ${this.window?.decorView?.hashCode() ?: DEFAULT_VALUE}"
        )

        super.onCreate(savedInstanceState)
        // Injection must come before the use case is used below, or reading the lateinit field
        // throws.
        CallerIdSdkApi.injector.inject(this)

        Debug.Log.v(TAG, "onCreate")

        updateConsentUseCase.updateConsent(this)

        finish()
    }

    override fun onPause() {
        super.onPause()
        // Zero for both animations closes the activity with no transition.
        overridePendingTransition(0, 0)
    }

    private companion object {
        const val TAG = "UpdateConsentActivity"

        const val DEFAULT_VALUE = 0
    }

}
