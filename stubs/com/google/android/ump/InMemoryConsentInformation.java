// Part of the stand-in for Google's User Messaging Platform (com.google.android.ump, not served
// here): the consent state, kept in memory for the life of the process. An update always succeeds:
// where the debug settings force the EEA, consent is needed (until a form completes), elsewhere
// none, as no location service is asked.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

final class InMemoryConsentInformation implements ConsentInformation {

    static final InMemoryConsentInformation INSTANCE = new InMemoryConsentInformation();

    private final Handler main = new Handler(Looper.getMainLooper());

    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean consentFormAvailable;
    private PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus =
            PrivacyOptionsRequirementStatus.UNKNOWN;

    private InMemoryConsentInformation() {
    }

    @Override
    public synchronized boolean canRequestAds() {
        return consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED;
    }

    @Override
    public synchronized boolean isConsentFormAvailable() {
        return consentFormAvailable;
    }

    @Override
    public synchronized int getConsentStatus() {
        return consentStatus;
    }

    @Override
    public synchronized PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }

    @Override
    public void requestConsentInfoUpdate(
            Activity activity,
            ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debugSettings = params != null ? params.getConsentDebugSettings() : null;
        boolean eea = debugSettings != null
                && debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        synchronized (this) {
            if (eea) {
                if (consentStatus != ConsentStatus.OBTAINED) {
                    consentStatus = ConsentStatus.REQUIRED;
                }
                consentFormAvailable = true;
                privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.REQUIRED;
            } else {
                consentStatus = ConsentStatus.NOT_REQUIRED;
                consentFormAvailable = false;
                privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            }
        }
        main.post(onSuccess::onConsentInfoUpdateSuccess);
    }

    /** A required consent form completed: consent is obtained. */
    synchronized void completeConsentForm() {
        if (consentStatus == ConsentStatus.REQUIRED) {
            consentStatus = ConsentStatus.OBTAINED;
        }
    }

    @Override
    public synchronized void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
        consentFormAvailable = false;
        privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;
    }
}
