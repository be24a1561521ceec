/*
 * Bundles the SDK's internal services into one object that the injection framework builds through
 * the `@Inject` constructor, so code needing several services takes this single value rather than
 * each one. The `preferences` parameter is qualified by `@Named("cid")`, so the graph must bind
 * `SharedPreferences` under that name. Nothing here has behaviour of its own: every service is
 * handed in already built, and this type only holds the references.
 */
package me.sync.callerid

import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Named
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.caller_id_sdk.publics.ISdkMediator
import me.sync.callerid.ads.domain.CallerIdAdsManager
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

/**
 * Being a data class, equality and `hashCode` cover all properties, and `copy` and `componentN`
 * follow parameter order, so inserting a parameter shifts any positional use even though the
 * injector does not care about order. Several property names differ from their declared types
 * (`contactsWatcher` holds a `CidRepository`, `checkGdprCountryUseCase` an `ActivityAware`,
 * `interstitialManager` an `Initializable`), so pick a property by its type.
 */
internal data class InternalDependencies @Inject constructor(
  val callStateManager: CallStateManager,
  val simCardManager: SimCardManager,
  val userSettingsRepository: CidSettingsRepository,
  val deviceContactRepository: CidDeviceContactRepository,
  val blocker: CidBlocker,
  val blockListRepository: CidBlockListRepository,
  val phoneNumberHelper: CidPhoneNumberHelper,
  val contactsWatcher: CidRepository,
  val callsWatcher: CallLogWatcher,
  val phoneStateWatcher: CallerIdManager,
  val permission: PermissionRequester,
  val callerIdManager: CallerIdManagerImpl,
  val callerIdSkdEvents: CidEventHub,
  val spamBlockerSettings: CidSpamBlockerSettingsRepository,
  @Named("cid") val preferences: SharedPreferences,
  val topSpammersManager: SpamBlockerHolder,
  val sdkInternalSettingsRepository: SdkSettingsRepository,
  val disableSpamBlockerRepository: DisableSpamBlockerRepository,
  val hideSpamBlockerRepository: StateController,
  val privacySettingsRepository: PrivacySettingsRepository,
  val remoteConfigManager: CallerIdAdsManager,
  val silentLoginManager: SilentLoginController,
  val sdkMediator: ISdkMediator,
  val cidAdInitializer: ICidAdsInitializer,
  val adsConsentManager: ICidAdsConsentManager,
  val activeActivity: ActiveActivity,
  val adsPrefsHelper: AdsPrefsHelper,
  val checkPermissionUseCase: CheckPermissionUseCase,
  val serverLoggerStub: ServerLoggerStub,
  val notificationListenerConfig: CidNotificationListenerConfig,
  val checkGdprCountryUseCase: ActivityAware,
  val applicationType: CidApplicationType,
  val gameSetupConfigProvider: CidGameSetupConfigProvider,
  val internalAnalyticsTracker: CallerIdEventTracker,
  val translation: ContextLocaleProvider,
  val languageRepository: LanguageRepository,
  val orientationManager: OrientationManager,
  val interstitialManager: Initializable,
  val analyticsTracker: AnalyticsTracker,
)
