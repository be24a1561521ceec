// Stand-in for Google's User Messaging Platform ConsentRequestParameters (com.google.android.ump,
// not served here): the parameters of a consent information update.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private final boolean tagForUnderAgeOfConsent;
    private final ConsentDebugSettings consentDebugSettings;

    ConsentRequestParameters(boolean tagForUnderAgeOfConsent, ConsentDebugSettings consentDebugSettings) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
        this.consentDebugSettings = consentDebugSettings;
    }

    ConsentDebugSettings getConsentDebugSettings() {
        return consentDebugSettings;
    }

    @Override
    public String toString() {
        return "ConsentRequestParameters{tagForUnderAgeOfConsent=" + tagForUnderAgeOfConsent
                + ", consentDebugSettings=" + consentDebugSettings + "}";
    }

    public static final class Builder {

        private boolean tagForUnderAgeOfConsent;
        private ConsentDebugSettings consentDebugSettings;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            this.consentDebugSettings = consentDebugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent, consentDebugSettings);
        }
    }
}
