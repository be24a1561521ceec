// Stand-in for Google's User Messaging Platform ConsentDebugSettings (com.google.android.ump, not
// served here): a forced geography for testing consent, applied only on the test devices named by
// their hashed id (upper-case hex MD5 of the device's ANDROID_ID).
package com.google.android.ump;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class ConsentDebugSettings {

    /** The values of setDebugGeography. */
    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
        public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;

        private DebugGeography() {
        }
    }

    private final int debugGeography;
    private final boolean testDevice;

    ConsentDebugSettings(int debugGeography, boolean testDevice) {
        this.debugGeography = debugGeography;
        this.testDevice = testDevice;
    }

    /** The forced geography, or DEBUG_GEOGRAPHY_DISABLED when this device is not a test device. */
    int effectiveGeography() {
        return testDevice ? debugGeography : DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    }

    public static final class Builder {

        private final String thisDeviceHashedId;
        private final Set<String> testDeviceHashedIds = new LinkedHashSet<>();
        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
            this.thisDeviceHashedId = hashedDeviceId(context);
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedDeviceId) {
            testDeviceHashedIds.add(hashedDeviceId.toUpperCase(Locale.US));
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography,
                    thisDeviceHashedId != null && testDeviceHashedIds.contains(thisDeviceHashedId));
        }

        private static String hashedDeviceId(Context context) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                return null;
            }
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    hex.append(String.format(Locale.US, "%02X", b));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
    }
}
