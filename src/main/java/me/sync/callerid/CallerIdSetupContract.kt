/*
 * Adapts a setup activity launch to the AndroidX result API: the given intent is launched
 * unchanged and the result code becomes the SDK's setup result.
 */
package me.sync.callerid

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import me.sync.callerid.sdk.CallerIdSdk

class CallerIdSetupContract : ActivityResultContract<Intent, CallerIdSdk.CidSetupResult>() {
    override fun createIntent(
        context: Context,
        input: Intent,
    ): Intent = input

    /**
     * Codes other than OK or canceled become Error; the returned intent is never read.
     */
    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): CallerIdSdk.CidSetupResult =
        when (resultCode) {
            RESULT_OK -> CallerIdSdk.CidSetupResult.Success
            RESULT_CANCELED -> CallerIdSdk.CidSetupResult.Canceled
            else -> CallerIdSdk.CidSetupResult.Error
        }
}
