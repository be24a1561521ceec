/*
 * Gives a CidSetupPopupActivity its CidSetupPopupActivityController and AnalyticsTracker. The
 * providers passed to the constructor or create are called only inside injectMembers. The results
 * are written into the activity by two public static setters.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.AnalyticsTracker;
import me.sync.callerid.CidSetupPopupActivityController;

public final class CidSetupPopupActivity_MembersInjector implements MembersInjector<CidSetupPopupActivity> {
  private final Provider<CidSetupPopupActivityController> popupActivityControllerProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public CidSetupPopupActivity_MembersInjector(
      Provider<CidSetupPopupActivityController> popupActivityControllerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.popupActivityControllerProvider = popupActivityControllerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<CidSetupPopupActivity> create(
      Provider<CidSetupPopupActivityController> popupActivityControllerProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new CidSetupPopupActivity_MembersInjector(popupActivityControllerProvider, analyticsTrackerProvider);}

  @Override
  public void injectMembers(CidSetupPopupActivity instance) {
    // The controller is set first. If the tracker provider throws, the activity keeps the new
    // controller and its old tracker value.
    injectPopupActivityController(instance, popupActivityControllerProvider.get());
    injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
  }

  /**
   * Writes the field without checks, so the setter can also be used on its own without a provider.
   */
  public static void injectPopupActivityController(CidSetupPopupActivity instance,
      CidSetupPopupActivityController popupActivityController) {
    instance.popupActivityController = popupActivityController;
  }

  public static void injectAnalyticsTracker(CidSetupPopupActivity instance,
      AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
}
