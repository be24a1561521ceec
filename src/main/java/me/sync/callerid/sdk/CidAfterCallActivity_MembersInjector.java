/*
 * Sets the two dependency fields of a CidAfterCallActivity, its SdkSettingsRepository and its
 * AnalyticsTracker. The constructor and create only store the providers; injectMembers fetches one
 * value from each provider and passes it to the matching static setter.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.AnalyticsTracker;
import me.sync.callerid.SdkSettingsRepository;

public final class CidAfterCallActivity_MembersInjector implements MembersInjector<CidAfterCallActivity> {
  private final Provider<SdkSettingsRepository> userSettingsProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public CidAfterCallActivity_MembersInjector(Provider<SdkSettingsRepository> userSettingsProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userSettingsProvider = userSettingsProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<CidAfterCallActivity> create(
      Provider<SdkSettingsRepository> userSettingsProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new CidAfterCallActivity_MembersInjector(userSettingsProvider, analyticsTrackerProvider);}

  @Override
  public void injectMembers(CidAfterCallActivity instance) {
    // The settings field is set before the tracker. If the second get() throws, the activity keeps
    // the new settings but not a new tracker.
    injectUserSettings(instance, userSettingsProvider.get());
    injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
  }

  /**
   * Public and static, so a caller can set this one field without a provider; a null argument is
   * stored unchecked.
   */
  public static void injectUserSettings(CidAfterCallActivity instance,
      SdkSettingsRepository userSettings) {
    instance.userSettings = userSettings;
  }

  public static void injectAnalyticsTracker(CidAfterCallActivity instance,
      AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
}
