/*
 * Asks for ad consent during setup only when the device is in a GDPR country and ads are to be
 * shown. Otherwise it reports completion at once. The consent controller is bound to the activity
 * before the request and let go in onDestroy. Progress is hidden while the consent form may show,
 * shown once the flow starts, and hidden again when a result arrives.
 */
package me.sync.callerid

import android.content.Context
import androidx.fragment.app.FragmentActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.ConsentResult
import me.sync.callerid.calls.debug.Debug

class CidConsentSetup @Inject constructor(
    @ApplicationContext private val context: Context,
    private val activity: FragmentActivity,
    private val sdkInternalSettingsRepository: SdkSettingsRepository,

    private val consentController: ConsentController,

    @Named("CidSetupActivity")
    private val setupProgress: SetupProgressController,
) {

    fun requestConsent(onResult: () -> Unit) {
        if (Ads.isGdprCountry(context) && sdkInternalSettingsRepository.shouldDisplayAds()) {
            // The cast fails with ClassCastException unless the injected activity implements
            // HostComponent.
            consentController.bind(activity as HostComponent)
            Debug.Log.v(TAG, "${this.hashCode()} :: requestConsent: request")
            setupProgress.hideProgress()

            consentController.requestConsent2(onStart = {
                Debug.Log.v(TAG, "${this.hashCode()} :: requestConsent: start")
                setupProgress.showProgress()
            }, onResult = { result: ConsentResult ->
                Debug.Log.v(TAG, "${this.hashCode()} :: requestConsent: end: $result")
                setupProgress.hideProgress()

                if (!activity.isDestroyed && !activity.isFinishing) {
                    // A result that arrives after the activity is finishing or destroyed is only
                    // logged, so the caller is not continued on a dead screen.
                    onResult()
                } else {
                    Debug.Log.d(TAG, "${this.hashCode()} :: requestConsent: skip: $result")
                }
            })
        } else {
            Debug.Log.v(TAG, "requestConsent: no need")
            onResult()
        }
    }

    /**
     * The setup activity is going away: the consent controller lets go of it.
     */
    fun onDestroy() {
        consentController.unbind()
    }

    companion object {
        private const val TAG = "CidSetupActivity"
    }
}
