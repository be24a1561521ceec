// Stand-in for Google's User Messaging Platform ConsentRequestParameters (com.google.android.ump,
// not served here): the parameters of a consent information update.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private final ConsentDebugSettings consentDebugSettings;

    ConsentRequestParameters(ConsentDebugSettings consentDebugSettings) {
        this.consentDebugSettings = consentDebugSettings;
    }

    ConsentDebugSettings getConsentDebugSettings() {
        return consentDebugSettings;
    }

    public static final class Builder {

        private ConsentDebugSettings consentDebugSettings;

        /** No age-based treatment is rebuilt here, so the tag changes nothing. */
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            this.consentDebugSettings = consentDebugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(consentDebugSettings);
        }
    }
}
