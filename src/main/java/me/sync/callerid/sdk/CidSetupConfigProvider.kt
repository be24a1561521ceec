/*
 * Supplies the setup configuration, chosen for light or dark mode.
 */
package me.sync.callerid.sdk

public interface CidSetupConfigProvider {
    public fun provideSetupConfig(isDarkMode: Boolean): CidSetupConfig
}
