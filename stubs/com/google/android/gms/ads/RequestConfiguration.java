// Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms.ads, not served
// here): settings applied to every ad request, here the test device ids; the placeholder ads of
// this stand-in need none of them.
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {

    RequestConfiguration() {
    }

    public static final class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
