// Stand-in for Google's User Messaging Platform ConsentDebugSettings (com.google.android.ump, not
// served here): a forced geography for testing consent, applied as the project sets it.
package com.google.android.ump;

import android.content.Context;

public final class ConsentDebugSettings {

    /** The values of setDebugGeography. */
    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;

        private DebugGeography() {
        }
    }

    final int debugGeography;

    ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static final class Builder {

        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        /** Test devices are not told apart here: the settings apply on this device. */
        public Builder addTestDeviceHashedId(String hashedDeviceId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
