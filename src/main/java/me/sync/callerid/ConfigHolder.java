/*
 * Wraps one SdkActiveCallWatcher, which it exposes through a final field named settings.
 */
package me.sync.callerid;

public final class ConfigHolder {
    public final SdkActiveCallWatcher settings;

    public ConfigHolder(SdkActiveCallWatcher sdkActiveCallWatcher) {
        this.settings = sdkActiveCallWatcher;
    }
}
