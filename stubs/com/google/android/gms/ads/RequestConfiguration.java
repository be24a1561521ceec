// Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms.ads, not served
// here): settings applied to every ad request, here the test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestConfiguration {

    final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    @Override
    public String toString() {
        return "RequestConfiguration{testDeviceIds=" + testDeviceIds + "}";
    }

    public static final class Builder {

        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds.clear();
            if (testDeviceIds != null) {
                this.testDeviceIds.addAll(testDeviceIds);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(Collections.unmodifiableList(new ArrayList<>(testDeviceIds)));
        }
    }
}
