/*
 * Gives a CidSetupActivity three dependencies: a CidSetupActivityDelegate, a SetupDelegate and an
 * AnalyticsTracker. Providers are stored at construction. injectMembers calls each provider once
 * per injection and passes each value to a static setter that assigns the activity's field
 * directly.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.AnalyticsTracker;
import me.sync.callerid.CidSetupActivityDelegate;
import me.sync.callerid.SetupDelegate;

public final class CidSetupActivity_MembersInjector implements MembersInjector<CidSetupActivity> {
  private final Provider<CidSetupActivityDelegate> cidSetupActivityDelegateProvider;

  /**
   * Yields a SetupDelegate, which is written to the activity field interstitialAdDelegate.
   */
  private final Provider<SetupDelegate> interstitialAdDelegateProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public CidSetupActivity_MembersInjector(
      Provider<CidSetupActivityDelegate> cidSetupActivityDelegateProvider,
      Provider<SetupDelegate> interstitialAdDelegateProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.cidSetupActivityDelegateProvider = cidSetupActivityDelegateProvider;
    this.interstitialAdDelegateProvider = interstitialAdDelegateProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<CidSetupActivity> create(
      Provider<CidSetupActivityDelegate> cidSetupActivityDelegateProvider,
      Provider<SetupDelegate> interstitialAdDelegateProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new CidSetupActivity_MembersInjector(cidSetupActivityDelegateProvider, interstitialAdDelegateProvider, analyticsTrackerProvider);}

  @Override
  public void injectMembers(CidSetupActivity instance) {
    // Fields are set in the order shown. A failure in a later provider leaves the earlier fields
    // already replaced and the later ones unchanged.
    injectCidSetupActivityDelegate(instance, cidSetupActivityDelegateProvider.get());
    injectInterstitialAdDelegate(instance, interstitialAdDelegateProvider.get());
    injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
  }

  public static void injectCidSetupActivityDelegate(CidSetupActivity instance,
      CidSetupActivityDelegate cidSetupActivityDelegate) {
    instance.cidSetupActivityDelegate = cidSetupActivityDelegate;
  }

  /**
   * Takes a SetupDelegate and stores it, null included, as interstitialAdDelegate.
   */
  public static void injectInterstitialAdDelegate(CidSetupActivity instance,
      SetupDelegate interstitialAdDelegate) {
    instance.interstitialAdDelegate = interstitialAdDelegate;
  }

  public static void injectAnalyticsTracker(CidSetupActivity instance,
      AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }
}
