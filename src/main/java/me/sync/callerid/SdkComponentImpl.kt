/*
 * Builds and caches the SDK's object graph: construction runs initialize(), which only fills the
 * lateinit provider fields, and nothing is created until a provider's get() is first called. Each
 * field wraps a SwitchingProvider whose numeric id selects one construction branch, and that
 * branch reads other fields of the same component for its dependencies, so the graph is resolved
 * depth-first on demand. Most providers are wrapped in DoubleCheck and so yield one instance per
 * component, and many interface bindings just forward to their implementation binding, so both
 * fields give the same object. Most inject methods fill workers, activities, receivers, service
 * Deps and the SDK holder from this graph, while the create helpers and checkPermissionUseCase()
 * return a fresh object on each call. Two DelegateFactory placeholders let bindings that need each
 * other hold a provider instead of an instance.
 */
package me.sync.callerid

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences

import androidx.room.Room
import androidx.room.RoomDatabase

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.SingleCheck

import javax.inject.Provider

import kotlin.NoWhenBranchMatchedException

import me.sync.admob.ads.CidAdInitializer
import me.sync.admob.ads.composite.CompositeAdLoader
import me.sync.admob.ads.consent.CidAdsConsentManager
import me.sync.admob.ads.db.AdUnitsRepository
import me.sync.admob.ads.interstitial.InterstitialAdDelegate
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.ActiveActivity
import me.sync.admob.sdk.AdUnitsDao
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.admob.sdk.IShouldPreloadAdCondition
import me.sync.admob.sdk.RequestAdsConsentUseCase
import me.sync.admob.sdk.UpdateConsentResultWatcher
import me.sync.admob.sdk.UpdateConsentUseCase
import me.sync.admob.sdk.di.AdsModule
import me.sync.caller_id_sdk.publics.ISdkMediator
import me.sync.callerid.ads.domain.CallerIdAdsManager
import me.sync.callerid.ads.domain.GetConfigUseCase
import me.sync.callerid.ads.domain.UpdateAdUnitsWorker
import me.sync.callerid.calls.activity.UpdateConsentActivity
import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.calls.flow.orElse
import me.sync.callerid.calls.setup.CidConsentDelegate
import me.sync.callerid.calls.sim.ISimCardStorage
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.calls.sim.SimCardStateConverter
import me.sync.callerid.calls.sim.SimCardStorage
import me.sync.callerid.contacts.send.SendContactsWorker
import me.sync.callerid.internal.analytics.db.AnalyticsDatabase
import me.sync.callerid.internal.analytics.db.EventsDao
import me.sync.callerid.internal.analytics.domain.SendEventsWorker
import me.sync.callerid.internal.analytics.domain.data.EventBatchMapper
import me.sync.callerid.internal.analytics.domain.data.EventMapper
import me.sync.callerid.internal.analytics.domain.data.PropertiesMapper
import me.sync.callerid.internal.db.SdkDatabase
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidCallScreeningService
import me.sync.callerid.sdk.CidCallScreeningService_Deps_MembersInjector
import me.sync.callerid.sdk.CidCallStateReceiver
import me.sync.callerid.sdk.CidCallStateReceiver_MembersInjector
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidCallStateService_Deps_MembersInjector
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidGameSetupConfigProviderImpl
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidNotificationListenerService_Deps_MembersInjector
import me.sync.callerid.sdk.CidPermissionActivity
import me.sync.callerid.sdk.CidPermissionActivity_MembersInjector
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.CidReminderReceiver
import me.sync.callerid.sdk.CidReminderReceiver_MembersInjector
import me.sync.callerid.sdk.CidRetentionConfigProvider
import me.sync.callerid.sdk.CidRetentionConfigProviderImpl
import me.sync.callerid.sdk.CidSetupConfigProvider
import me.sync.callerid.sdk.CidSetupPopupActivity
import me.sync.callerid.sdk.CidSetupPopupActivity_MembersInjector
import me.sync.callerid.sdk.CidUnblockReceiver
import me.sync.callerid.sdk.CidUnblockReceiver_MembersInjector
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSettingsRouter
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

import okhttp3.OkHttpClient

import org.lsposed.lsparanoid.DeobfuscatorHelper

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Takes the module objects the bindings read. Every callerIdModule getter passes through
 * Preconditions.checkNotNullFromComponent, so a null from it throws NullPointerException when a
 * binding or injection first needs that value, not when this component is constructed.
 * retrofitModule.config and sdkModule.config hold optional values that are checked before the
 * built-in implementations (ids 3, 47, 96, 130). adsModule's provide methods take the concrete ad
 * classes and return the ad interface bindings (ids 28, 35, 37, 39, 64).
 */
internal class SdkComponentImpl(
    val sdkModule: CidDependenciesModule,
    val retrofitModule: DependenciesModule,
    val databaseModule: DatabaseModule,
    val networkModule: NetworkModule,
    val appModule: AppModule,
    val adsModule: AdsModule,
    val analyticsModule: AnalyticsModule,
    val callerIdModule: CallerIdSdkApi.ConfigProvider,
    val context: Context,
    val application: Application
) : SdkComponent {
  /**
   * Kotlin runs property initializers and init blocks in the order they are written, so self
   * already holds this when the init block below calls initialize() and hands it to every
   * SwitchingProvider. Declaring it after the init block would leave it unset at that point, and
   * no provider would get a usable component.
   */
  val self: SdkComponentImpl = this

  /**
   * Per-component Gson from id 5. It is shared by the settings repository's JsonUtils, both
   * top-spammer use cases and the analytics EventMappers. The two Retrofit builders (ids 17 and
   * 108) do not use it; each makes its own Gson through GsonBuilder.
   */
  lateinit var gson: Provider<Gson>

  /**
   * App-private preferences from id 6, separate from securePreferences. Both settings repositories
   * (ids 4 and 11), the retention policy, the blocked-call notifier, the reminder channels and
   * createApiRequestHelper() all read this one instance.
   */
  lateinit var sharedPreferences: Provider<SharedPreferences>

  lateinit var settingsRepositoryImpl: Provider<CidSettingsRepositoryImpl>

  /**
   * Can resolve to an instance supplied through retrofitModule.config rather than
   * CidSettingsRepositoryImpl (see id 3). SimCardStorage, the call delegates of ids 32 to 34, the
   * blocker and the spam blocker settings (id 73) all go through this field, so a supplied
   * repository reaches all of them.
   */
  lateinit var settingsRepository: Provider<CidSettingsRepository>

  lateinit var simCardStorage: Provider<SimCardStorage>

  lateinit var simCardStorageInterface: Provider<ISimCardStorage>

  lateinit var phoneNumberHelperImpl: Provider<PhoneNumberHelperImpl>

  lateinit var phoneNumberHelper: Provider<CidPhoneNumberHelper>

  lateinit var simCardManager: Provider<SimCardManager>

  lateinit var deviceStateProvider: Provider<TelephonyHelper>

  lateinit var internalSettingsRepositoryImpl: Provider<SdkSettingsRepositoryImpl>

  lateinit var internalSettingsRepository: Provider<SdkSettingsRepository>

  lateinit var appInfoProvider: Provider<ServerAppIdProvider>

  /**
   * Backed by the process-wide SecurePreferences.preferences (id 19), so once that exists every
   * component in the process reads the same instance. IsRegisteredUseCase, the HTTP client of id
   * 18, createApiRequestHelper() and the registration, unregistration, config and login use cases
   * read it.
   */
  lateinit var securePreferences: Provider<SharedPreferences>

  /**
   * Built by NetworkModule.createHttpClient(context, securePreferences). Both Retrofit instances
   * (ids 17 and 108) take this one client object, so API and analytics calls share its
   * configuration and connection pool.
   */
  lateinit var okHttpClient: Provider<OkHttpClient>

  lateinit var retrofit: Provider<Retrofit>

  lateinit var callerIdApi: Provider<CallerIdApi>

  lateinit var authRequester: Provider<FirstLaunchTracker>

  lateinit var sdkDatabase: Provider<SdkDatabase>

  lateinit var lookupHistoryDao: Provider<CachedCallerIdDao>

  lateinit var callerInfoDao: Provider<SuggestedNameDao>

  lateinit var privacySettingsRepository: Provider<PrivacySettingsRepository>

  lateinit var contentResolver: Provider<ContentResolver>

  lateinit var contactNumberIndex: Provider<ContactScheduler>

  /**
   * A plain SwitchingProvider with no caching, so each get() on it builds a new
   * DeviceContactRepositoryImpl. Only id 24 reads it, and that binding is DoubleCheck-wrapped, so
   * one instance exists per component; reading this field from anywhere else would create extra
   * copies.
   */
  lateinit var deviceContactRepositoryImpl: SwitchingProvider<DeviceContactRepositoryImpl>

  lateinit var deviceContactRepository: Provider<CidDeviceContactRepository>

  lateinit var adUnitsDao: Provider<AdUnitsDao>

  lateinit var roomDatabase: Provider<RoomDatabase>

  lateinit var adUnitsRepository: Provider<AdUnitsRepository>

  lateinit var adUnitsRepositoryInterface: Provider<IAdUnitsRepository>

  lateinit var callerIdApiManagerImpl: Provider<CallerIdManagerImpl>

  lateinit var callerIdApiManager: Provider<CidCallerIdApiManager>

  lateinit var appStateMonitor: Provider<ConfigurableMarker>

  lateinit var foregroundTracker: Provider<OutgoingCallController>

  /**
   * Placeholder for the ads initializer (id 37). Its get() fails until DelegateFactory.setDelegate
   * runs in initialize(). CidAdsConsentManager (id 40) stores this provider itself instead of an
   * instance, because building the initializer needs the consent manager first (37 → 38 → 39 →
   * 40).
   */
  lateinit var adsInitializerDelegate: DelegateFactory<ICidAdsInitializer>

  lateinit var adsActiveActivity: Provider<ActiveActivity>

  lateinit var adsConsentManager: Provider<CidAdsConsentManager>

  lateinit var adsConsentManagerInterface: Provider<ICidAdsConsentManager>

  lateinit var adLoaderSettingsRepository: Provider<IAdLoaderSdkInternalSettingsRepository>

  lateinit var adInitializer: Provider<CidAdInitializer>

  lateinit var serverLogger: Provider<ServerLoggerStub>

  lateinit var retentionConfigProviderImpl: Provider<CidRetentionConfigProviderImpl>

  lateinit var retentionConfigProvider: Provider<CidRetentionConfigProvider>

  lateinit var adsRetentionRepositoryImpl: Provider<RetentionAdPolicy>

  lateinit var adsRetentionRepository: Provider<PreloadCondition>

  lateinit var shouldPreloadAdCondition: Provider<IShouldPreloadAdCondition>

  lateinit var compositeAdLoader: Provider<CompositeAdLoader>

  lateinit var adCompositeLoader: Provider<IAdCompositeLoader>

  /**
   * A different class from adsActiveActivity despite the shared simple name. Ids 41 and 49 build
   * two separate instances from the same context: one for the ad module, the other for the call
   * screens, setup popup, consent and login bindings.
   */
  lateinit var callActiveActivity: Provider<me.sync.callerid.calls.common.ActiveActivity>

  lateinit var cidEventBus: Provider<CidEventHub>

  lateinit var afterCallController: Provider<AfterCallController>

  lateinit var spamNumberDao: Provider<OfflineCallerIdDao>

  lateinit var spamCategoryDao: Provider<ItemsBatcher>

  lateinit var phoneCallInfoRepository: Provider<CallerIdFlowSource>

  lateinit var callerInfoCache: Provider<CallerInfoCache>

  lateinit var notificationManager: Provider<NotificationHelper>

  /**
   * Read with get() by CallerIdBlocker (id 56), which therefore holds the notifier itself, while
   * UserSettingsHolder (id 59) keeps only this provider.
   */
  lateinit var blockNotifierDelegate: DelegateFactory<BlockedCallNotifier>

  lateinit var blockNotificationScheduler: Provider<UserSettingsHolder>

  lateinit var blockedNumberDao: Provider<BlockedNumberDao>

  lateinit var blockListRepositoryImpl: Provider<BlockListRepositoryImpl>

  lateinit var blockListRepository: Provider<CidBlockListRepository>

  lateinit var topSpammerDao: Provider<SpammerRepository>

  lateinit var blockerImpl: Provider<CallerIdBlocker>

  lateinit var blocker: Provider<CidBlocker>

  lateinit var compositeAdLoaderInterface: Provider<ICompositeAdLoader>

  lateinit var activeCallWatcherImpl: Provider<ActiveCallEventsSource>

  lateinit var activeCallWatcher: Provider<SdkActiveCallWatcher>

  lateinit var contactsUploadManager: Provider<CidRepository>

  lateinit var callLogSourceImpl: Provider<CallLogRepositoryImpl>

  lateinit var callLogSource: Provider<SdkMarker>

  lateinit var callLogManager: Provider<CallLogWatcher>

  lateinit var dialerRoleHelper: Provider<CallerIdManager>

  lateinit var overlayHelper: Provider<PermissionRequester>

  lateinit var spamBlockerSettingsRepository: Provider<CidSpamBlockerSettingsRepository>

  /**
   * Built by the no-argument NetworkModule.createHttpClient() (id 75), without the secure
   * preferences that the main client receives. Only the two TopSpammersUseCase constructions (in
   * id 74 and in injectGetTopSpammerWorker) use it.
   */
  lateinit var defaultOkHttpClient: Provider<OkHttpClient>

  lateinit var blockListManager: Provider<SpamBlockerHolder>

  lateinit var disableSpamBlockerRepositoryImpl: Provider<SpamBlockerRepository>

  lateinit var disableSpamBlockerRepository: Provider<DisableSpamBlockerRepository>

  lateinit var hideSpamBlockerRepositoryImpl: Provider<HideSpamBlockerUseCase>

  lateinit var hideSpamBlockerRepository: Provider<StateController>

  lateinit var adUnitsUpdater: Provider<CallerIdAdsManager>

  lateinit var silentLoginController: Provider<SilentLoginManager>

  lateinit var silentLoginUseCase: Provider<SilentLoginController>

  lateinit var sdkMediatorImpl: Provider<SuggestedNameMediator>

  lateinit var sdkMediator: Provider<ISdkMediator>

  lateinit var adsPrefsHelper: Provider<AdsPrefsHelper>

  lateinit var updateConsentResultWatcher: Provider<UpdateConsentResultWatcher>

  lateinit var deviceInfoProvider: Provider<DeviceInfoProvider>

  lateinit var analyticsDatabase: Provider<AnalyticsDatabase>

  lateinit var eventsDao: Provider<EventsDao>

  lateinit var trackEventUseCase: Provider<TrackEventUseCase>

  lateinit var callerIdEventTracker: Provider<CallerIdEventTracker>

  lateinit var loggerSink: Provider<EventTracker>

  lateinit var analyticsTrackerImpl: Provider<CompositeTracker>

  lateinit var analyticsTracker: Provider<AnalyticsTracker>

  lateinit var adsPreloadController: Provider<CheckGdprCountryUseCase>

  lateinit var gameSetupConfigProviderImpl: Provider<CidGameSetupConfigProviderImpl>

  lateinit var gameSetupConfigProvider: Provider<CidGameSetupConfigProvider>

  lateinit var languageStore: Provider<LanguageStore>

  lateinit var languageRepository: Provider<LanguageRepository>

  lateinit var cidTranslator: Provider<CidTranslator>

  lateinit var contextLocaleProvider: Provider<ContextLocaleProvider>

  lateinit var adsPrefsStore: Provider<OrientationManager>

  lateinit var interstitialAdDelegate: Provider<InterstitialAdDelegate>

  lateinit var interstitialAdManager: Provider<InterstitialAdManager>

  lateinit var interstitialController: Provider<Initializable>

  lateinit var permissionWatcher: Provider<PermissionWatcher>

  /**
   * Shares okHttpClient with the main Retrofit but points at AnalyticsApiUrls.BASE_URL.
   * analyticsApi (id 107) is created from it and feeds SendEventsUseCase.
   */
  lateinit var analyticsRetrofit: Provider<Retrofit>

  lateinit var analyticsApi: Provider<AnalyticsApi>

  lateinit var blockListUseCase: Provider<BlockListUseCase>

  lateinit var callStateStore: Provider<CallStateStore>

  lateinit var updateConsentBeforePreloadUseCase: Provider<UpdateConsentBeforePreloadUseCase>

  lateinit var reminderManagerImpl: Provider<ReminderAlarmScheduler>

  lateinit var reminderManager: Provider<ActionDispatcher>

  lateinit var reminderNotificationBuilderImpl: Provider<UriStorage>

  /**
   * Both reminder builder fields have type UriStorage. Id 115 returns the instance built by id
   * 116, so the two fields yield the same object.
   */
  lateinit var reminderNotificationBuilder: Provider<UriStorage>

  lateinit var reminderNotification: Provider<ReminderNotificationChannels>

  lateinit var setupPopupController: Provider<CidSetupPopupActivityController>

  lateinit var notificationPhoneResolver: Provider<NotificationPhoneResolver>

  lateinit var notificationTextParserImpl: Provider<NotificationActionHandler>

  lateinit var notificationTextParser: Provider<NotificationActionPerformer>

  lateinit var booleanEventFlow: Provider<BooleanEventFlow>

  lateinit var notificationDelegate: Provider<NotificationDelegate>

  lateinit var callScreeningActionsImpl: Provider<CallStateServiceWatcher>

  lateinit var callScreeningActions: Provider<CidServiceController>

  lateinit var callScreeningDelegate: Provider<CallScreeningDelegate>

  lateinit var callScreeningHandler: Provider<CallScreeningHandler>

  lateinit var geoLocationProvider: Provider<GeoLocationLookup>

  /**
   * Nullable: id 129 returns whatever sdkModule.config offers, including null, so consumers must
   * handle a missing router.
   */
  lateinit var settingsRouter: Provider<CidSettingsRouter?>

  /**
   * True exactly when settingsRouter yields non-null. This provider is DoubleCheck-wrapped, so the
   * answer is fixed after the first get(), and later changes to the config are not seen here.
   */
  lateinit var settingsRouterPresent: Provider<Boolean>

  /**
   * Uncached provider for the fallback after-call ads adapter (id 131). Id 130 calls it only when
   * sdkModule.config supplies no adapter, so the default factory is never built when one is
   * supplied.
   */
  lateinit var defaultAdsViewAdapter: SwitchingProvider<AdsViewStubAdapter>

  lateinit var adsViewAdapter: Provider<AdsViewStubAdapter>

  lateinit var setupViewController: Provider<SliderSetupController>

  lateinit var onePageSetupViewController: Provider<SetupController>

  lateinit var setupController: Provider<ISetupController>

  /**
   * Nullable config value from id 135; no built-in default is put in its place.
   */
  lateinit var setupConfigProvider: Provider<CidSetupConfigProvider?>

  lateinit var setupPresenter: Provider<SetupPresenter>

  /**
   * Only assigns providers and builds no binding, so constructing the component creates no
   * database, preferences file or HTTP client.
   */
  init {
    initialize()
  }

  /**
   * Each call returns a new PermissionChecker. Only its dependencies are shared, so don't
   * rely on instance identity.
   */
  fun checkPermissionUseCase(): PermissionChecker = PermissionChecker(context,
      internalSettingsRepository.get(), callerIdApiManager)

  /**
   * Returns a new ConsentController on each call. Arguments are evaluated left to right, so
   * adsInitializerDelegate.get() first resolves the ads initializer chain (37 → 38 → 39 → 40); the
   * consent manager passed twice afterwards is that same cached instance. Both setup controllers
   * (ids 133 and 134) call this.
   */
  fun createAdsConsentUseCase(): ConsentController =
      ConsentController(context, CidConsentDelegate(RequestAdsConsentUseCase(adsInitializerDelegate.get(),
      adsConsentManagerInterface.get())), adsConsentManagerInterface.get())

  /**
   * New IsRegisteredUseCase over the shared secure preferences on every call;
   * createCallEventProcessor() builds the same thing inline.
   */
  fun createPreferencesStore(): IsRegisteredUseCase = IsRegisteredUseCase(securePreferences.get())

  /**
   * New CallerIdAvailabilityChecker per call, combining the API with the plain and secure
   * preferences. Lookup, spam report, suggest name, registration, config and silent login each get
   * their own copy from here, so any state it keeps in fields is not shared between them.
   */
  fun createApiRequestHelper(): CallerIdAvailabilityChecker = CallerIdAvailabilityChecker(context, callerIdApi.get(),
      sharedPreferences.get(), securePreferences.get())

  /**
   * Builds a new CallStateManager on every call from mostly cached bindings plus a fresh
   * PermissionChecker and IsRegisteredUseCase. injectCallerIdSdkImpl takes one, each
   * CidCallStateService.Deps takes one and each notification listener Deps takes two. Resolving
   * blocker, compositeAdLoaderInterface and afterCallController here builds the blocking, ad and
   * after-call subgraphs on first use.
   */
  fun createCallEventProcessor(): CallStateManager = CallStateManager(simCardManager.get(),
      phoneNumberHelper.get(), deviceStateProvider.get(), checkPermissionUseCase(), appStateMonitor.get(),
      foregroundTracker.get(), afterCallController.get(), settingsRepository.get(),
      internalSettingsRepository.get(), callerInfoCache.get(), IsRegisteredUseCase(securePreferences.get()),
      deviceContactRepository.get(), blocker.get(), compositeAdLoaderInterface.get(), activeCallWatcher.get())

  /**
   * Must finish before any provider is read, which the init block guarantees. Each
   * SwitchingProvider reads other fields only when get() runs, so the order of the plain
   * assignments below does not matter. It matters only where a DelegateFactory placeholder must be
   * created and then given its delegate before anything calls get() on it.
   */
  fun initialize() {
    // The number is the only link between a field and its branch in SwitchingProvider.get(), and
    // ids are not in field order (gson is 5, simCardManager is 0). Changing a number here without
    // moving the matching branch makes the field return a different type, which shows up as
    // ClassCastException only where the value is used.
    gson = DoubleCheck.provider(SwitchingProvider<Gson>(self, 5))
    sharedPreferences = DoubleCheck.provider(SwitchingProvider<SharedPreferences>(self, 6))
    settingsRepositoryImpl = DoubleCheck.provider(SwitchingProvider<CidSettingsRepositoryImpl>(self, 4))
    settingsRepository = DoubleCheck.provider(SwitchingProvider<CidSettingsRepository>(self, 3))
    simCardStorage = DoubleCheck.provider(SwitchingProvider<SimCardStorage>(self, 2))
    simCardStorageInterface = DoubleCheck.provider(SwitchingProvider<ISimCardStorage>(self, 1))
    phoneNumberHelperImpl = DoubleCheck.provider(SwitchingProvider<PhoneNumberHelperImpl>(self, 8))
    phoneNumberHelper = DoubleCheck.provider(SwitchingProvider<CidPhoneNumberHelper>(self, 7))
    simCardManager = DoubleCheck.provider(SwitchingProvider<SimCardManager>(self, 0))
    deviceStateProvider = DoubleCheck.provider(SwitchingProvider<TelephonyHelper>(self, 9))
    internalSettingsRepositoryImpl =
        DoubleCheck.provider(SwitchingProvider<SdkSettingsRepositoryImpl>(self, 11))
    internalSettingsRepository = DoubleCheck.provider(SwitchingProvider<SdkSettingsRepository>(self, 10))
    appInfoProvider = DoubleCheck.provider(SwitchingProvider<ServerAppIdProvider>(self, 14))
    securePreferences = DoubleCheck.provider(SwitchingProvider<SharedPreferences>(self, 19))
    okHttpClient = DoubleCheck.provider(SwitchingProvider<OkHttpClient>(self, 18))
    retrofit = DoubleCheck.provider(SwitchingProvider<Retrofit>(self, 17))
    callerIdApi = DoubleCheck.provider(SwitchingProvider<CallerIdApi>(self, 16))
    authRequester = DoubleCheck.provider(SwitchingProvider<FirstLaunchTracker>(self, 15))
    sdkDatabase = DoubleCheck.provider(SwitchingProvider<SdkDatabase>(self, 21))
    lookupHistoryDao = DoubleCheck.provider(SwitchingProvider<CachedCallerIdDao>(self, 20))
    callerInfoDao = DoubleCheck.provider(SwitchingProvider<SuggestedNameDao>(self, 22))
    privacySettingsRepository = DoubleCheck.provider(SwitchingProvider<PrivacySettingsRepository>(self, 23))
    contentResolver = DoubleCheck.provider(SwitchingProvider<ContentResolver>(self, 26))
    contactNumberIndex = DoubleCheck.provider(SwitchingProvider<ContactScheduler>(self, 27))
    // Left without DoubleCheck; id 24 provides the caching for this binding.
    deviceContactRepositoryImpl = SwitchingProvider(self, 25)
    deviceContactRepository = DoubleCheck.provider(SwitchingProvider<CidDeviceContactRepository>(self, 24))
    adUnitsDao = DoubleCheck.provider(SwitchingProvider<AdUnitsDao>(self, 30))
    roomDatabase = DoubleCheck.provider(SwitchingProvider<RoomDatabase>(self, 31))
    adUnitsRepository = DoubleCheck.provider(SwitchingProvider<AdUnitsRepository>(self, 29))
    adUnitsRepositoryInterface = DoubleCheck.provider(SwitchingProvider<IAdUnitsRepository>(self, 28))
    callerIdApiManagerImpl = DoubleCheck.provider(SwitchingProvider<CallerIdManagerImpl>(self, 13))
    callerIdApiManager = DoubleCheck.provider(SwitchingProvider<CidCallerIdApiManager>(self, 12))
    appStateMonitor = DoubleCheck.provider(SwitchingProvider<ConfigurableMarker>(self, 32))
    foregroundTracker = DoubleCheck.provider(SwitchingProvider<OutgoingCallController>(self, 33))
    // Created empty so that ids 38 and 40 can refer to it; it is filled a few lines below, once
    // the real provider for id 37 exists.
    adsInitializerDelegate = DelegateFactory()
    adsActiveActivity = DoubleCheck.provider(SwitchingProvider<ActiveActivity>(self, 41))
    adsConsentManager = DoubleCheck.provider(SwitchingProvider<CidAdsConsentManager>(self, 40))
    adsConsentManagerInterface = DoubleCheck.provider(SwitchingProvider<ICidAdsConsentManager>(self, 39))
    adLoaderSettingsRepository =
        DoubleCheck.provider(SwitchingProvider<IAdLoaderSdkInternalSettingsRepository>(self, 42))
    adInitializer = DoubleCheck.provider(SwitchingProvider<CidAdInitializer>(self, 38))
    // DelegateFactory.setDelegate throws if the placeholder already has a delegate, so
    // initialize() may run only once per component.
    DelegateFactory.setDelegate(adsInitializerDelegate,
        DoubleCheck.provider(SwitchingProvider<ICidAdsInitializer>(self, 37)))
    serverLogger = DoubleCheck.provider(SwitchingProvider<ServerLoggerStub>(self, 43))
    retentionConfigProviderImpl =
        DoubleCheck.provider(SwitchingProvider<CidRetentionConfigProviderImpl>(self, 48))
    retentionConfigProvider = DoubleCheck.provider(SwitchingProvider<CidRetentionConfigProvider>(self, 47))
    adsRetentionRepositoryImpl = DoubleCheck.provider(SwitchingProvider<RetentionAdPolicy>(self, 46))
    adsRetentionRepository = DoubleCheck.provider(SwitchingProvider<PreloadCondition>(self, 45))
    shouldPreloadAdCondition = DoubleCheck.provider(SwitchingProvider<IShouldPreloadAdCondition>(self, 44))
    compositeAdLoader = DoubleCheck.provider(SwitchingProvider<CompositeAdLoader>(self, 36))
    adCompositeLoader = DoubleCheck.provider(SwitchingProvider<IAdCompositeLoader>(self, 35))
    callActiveActivity =
        DoubleCheck.provider(SwitchingProvider<me.sync.callerid.calls.common.ActiveActivity>(self, 49))
    cidEventBus = DoubleCheck.provider(SwitchingProvider<CidEventHub>(self, 50))
    afterCallController = DoubleCheck.provider(SwitchingProvider<AfterCallController>(self, 34))
    spamNumberDao = DoubleCheck.provider(SwitchingProvider<OfflineCallerIdDao>(self, 53))
    spamCategoryDao = DoubleCheck.provider(SwitchingProvider<ItemsBatcher>(self, 54))
    phoneCallInfoRepository = DoubleCheck.provider(SwitchingProvider<CallerIdFlowSource>(self, 52))
    callerInfoCache = DoubleCheck.provider(SwitchingProvider<CallerInfoCache>(self, 51))
    // SingleCheck caches the first NotificationHelper but, unlike DoubleCheck, takes no lock, so
    // concurrent first calls can each build one; after that every caller gets the cached instance.
    notificationManager = SingleCheck.provider(SwitchingProvider<NotificationHelper>(self, 58))
    // This placeholder breaks the cycle where BlockedCallNotifier (57) needs the scheduler (59), and the
    // scheduler keeps this provider to reach back to the notifier.
    blockNotifierDelegate = DelegateFactory()
    blockNotificationScheduler = DoubleCheck.provider(SwitchingProvider<UserSettingsHolder>(self, 59))
    // Only after this call can blockNotifierDelegate.get() succeed; the blocker (id 56) reads it
    // when it is first built.
    DelegateFactory.setDelegate(blockNotifierDelegate,
        DoubleCheck.provider(SwitchingProvider<BlockedCallNotifier>(self, 57)))
    blockedNumberDao = DoubleCheck.provider(SwitchingProvider<BlockedNumberDao>(self, 62))
    blockListRepositoryImpl = DoubleCheck.provider(SwitchingProvider<BlockListRepositoryImpl>(self, 61))
    blockListRepository = DoubleCheck.provider(SwitchingProvider<CidBlockListRepository>(self, 60))
    topSpammerDao = DoubleCheck.provider(SwitchingProvider<SpammerRepository>(self, 63))
    blockerImpl = DoubleCheck.provider(SwitchingProvider<CallerIdBlocker>(self, 56))
    blocker = DoubleCheck.provider(SwitchingProvider<CidBlocker>(self, 55))
    compositeAdLoaderInterface = DoubleCheck.provider(SwitchingProvider<ICompositeAdLoader>(self, 64))
    activeCallWatcherImpl = DoubleCheck.provider(SwitchingProvider<ActiveCallEventsSource>(self, 66))
    activeCallWatcher = DoubleCheck.provider(SwitchingProvider<SdkActiveCallWatcher>(self, 65))
    contactsUploadManager = DoubleCheck.provider(SwitchingProvider<CidRepository>(self, 67))
    callLogSourceImpl = DoubleCheck.provider(SwitchingProvider<CallLogRepositoryImpl>(self, 70))
    callLogSource = DoubleCheck.provider(SwitchingProvider<SdkMarker>(self, 69))
    callLogManager = DoubleCheck.provider(SwitchingProvider<CallLogWatcher>(self, 68))
    dialerRoleHelper = DoubleCheck.provider(SwitchingProvider<CallerIdManager>(self, 71))
    overlayHelper = DoubleCheck.provider(SwitchingProvider<PermissionRequester>(self, 72))
    spamBlockerSettingsRepository =
        DoubleCheck.provider(SwitchingProvider<CidSpamBlockerSettingsRepository>(self, 73))
    defaultOkHttpClient = DoubleCheck.provider(SwitchingProvider<OkHttpClient>(self, 75))
    blockListManager = DoubleCheck.provider(SwitchingProvider<SpamBlockerHolder>(self, 74))
    disableSpamBlockerRepositoryImpl =
        DoubleCheck.provider(SwitchingProvider<SpamBlockerRepository>(self, 77))
    disableSpamBlockerRepository = DoubleCheck.provider(SwitchingProvider<DisableSpamBlockerRepository>(self, 76))
    hideSpamBlockerRepositoryImpl =
        DoubleCheck.provider(SwitchingProvider<HideSpamBlockerUseCase>(self, 79))
    hideSpamBlockerRepository = DoubleCheck.provider(SwitchingProvider<StateController>(self, 78))
    adUnitsUpdater = DoubleCheck.provider(SwitchingProvider<CallerIdAdsManager>(self, 80))
    silentLoginController = DoubleCheck.provider(SwitchingProvider<SilentLoginManager>(self, 82))
    silentLoginUseCase = DoubleCheck.provider(SwitchingProvider<SilentLoginController>(self, 81))
    sdkMediatorImpl = DoubleCheck.provider(SwitchingProvider<SuggestedNameMediator>(self, 84))
    sdkMediator = DoubleCheck.provider(SwitchingProvider<ISdkMediator>(self, 83))
    adsPrefsHelper = DoubleCheck.provider(SwitchingProvider<AdsPrefsHelper>(self, 85))
    updateConsentResultWatcher = DoubleCheck.provider(SwitchingProvider<UpdateConsentResultWatcher>(self, 87))
    deviceInfoProvider = DoubleCheck.provider(SwitchingProvider<DeviceInfoProvider>(self, 91))
    analyticsDatabase = DoubleCheck.provider(SwitchingProvider<AnalyticsDatabase>(self, 94))
    eventsDao = DoubleCheck.provider(SwitchingProvider<EventsDao>(self, 93))
    trackEventUseCase = DoubleCheck.provider(SwitchingProvider<TrackEventUseCase>(self, 92))
    callerIdEventTracker = DoubleCheck.provider(SwitchingProvider<CallerIdEventTracker>(self, 90))
    loggerSink = DoubleCheck.provider(SwitchingProvider<EventTracker>(self, 95))
    analyticsTrackerImpl = DoubleCheck.provider(SwitchingProvider<CompositeTracker>(self, 89))
    analyticsTracker = DoubleCheck.provider(SwitchingProvider<AnalyticsTracker>(self, 88))
    adsPreloadController = DoubleCheck.provider(SwitchingProvider<CheckGdprCountryUseCase>(self, 86))
    gameSetupConfigProviderImpl =
        DoubleCheck.provider(SwitchingProvider<CidGameSetupConfigProviderImpl>(self, 97))
    gameSetupConfigProvider = DoubleCheck.provider(SwitchingProvider<CidGameSetupConfigProvider>(self, 96))
    languageStore = DoubleCheck.provider(SwitchingProvider<LanguageStore>(self, 101))
    languageRepository = DoubleCheck.provider(SwitchingProvider<LanguageRepository>(self, 100))
    cidTranslator = DoubleCheck.provider(SwitchingProvider<CidTranslator>(self, 99))
    contextLocaleProvider = DoubleCheck.provider(SwitchingProvider<ContextLocaleProvider>(self, 98))
    adsPrefsStore = DoubleCheck.provider(SwitchingProvider<OrientationManager>(self, 102))
    interstitialAdDelegate = DoubleCheck.provider(SwitchingProvider<InterstitialAdDelegate>(self, 105))
    interstitialAdManager = DoubleCheck.provider(SwitchingProvider<InterstitialAdManager>(self, 104))
    interstitialController = DoubleCheck.provider(SwitchingProvider<Initializable>(self, 103))
    permissionWatcher = DoubleCheck.provider(SwitchingProvider<PermissionWatcher>(self, 106))
    analyticsRetrofit = DoubleCheck.provider(SwitchingProvider<Retrofit>(self, 108))
    analyticsApi = DoubleCheck.provider(SwitchingProvider<AnalyticsApi>(self, 107))
    blockListUseCase = DoubleCheck.provider(SwitchingProvider<BlockListUseCase>(self, 109))
    callStateStore = DoubleCheck.provider(SwitchingProvider<CallStateStore>(self, 110))
    updateConsentBeforePreloadUseCase =
        DoubleCheck.provider(SwitchingProvider<UpdateConsentBeforePreloadUseCase>(self, 111))
    reminderManagerImpl = DoubleCheck.provider(SwitchingProvider<ReminderAlarmScheduler>(self, 113))
    reminderManager = DoubleCheck.provider(SwitchingProvider<ActionDispatcher>(self, 112))
    reminderNotificationBuilderImpl =
        DoubleCheck.provider(SwitchingProvider<UriStorage>(self, 116))
    reminderNotificationBuilder = DoubleCheck.provider(SwitchingProvider<UriStorage>(self, 115))
    reminderNotification = DoubleCheck.provider(SwitchingProvider<ReminderNotificationChannels>(self, 114))
    setupPopupController = DoubleCheck.provider(SwitchingProvider<CidSetupPopupActivityController>(self, 117))
    notificationPhoneResolver = DoubleCheck.provider(SwitchingProvider<NotificationPhoneResolver>(self, 119))
    notificationTextParserImpl = DoubleCheck.provider(SwitchingProvider<NotificationActionHandler>(self, 121))
    notificationTextParser = DoubleCheck.provider(SwitchingProvider<NotificationActionPerformer>(self, 120))
    booleanEventFlow = DoubleCheck.provider(SwitchingProvider<BooleanEventFlow>(self, 122))
    notificationDelegate = DoubleCheck.provider(SwitchingProvider<NotificationDelegate>(self, 118))
    callScreeningActionsImpl = DoubleCheck.provider(SwitchingProvider<CallStateServiceWatcher>(self, 124))
    callScreeningActions = DoubleCheck.provider(SwitchingProvider<CidServiceController>(self, 123))
    callScreeningDelegate = DoubleCheck.provider(SwitchingProvider<CallScreeningDelegate>(self, 126))
    callScreeningHandler = DoubleCheck.provider(SwitchingProvider<CallScreeningHandler>(self, 125))
    geoLocationProvider = DoubleCheck.provider(SwitchingProvider<GeoLocationLookup>(self, 127))
    settingsRouter = DoubleCheck.provider(SwitchingProvider<CidSettingsRouter?>(self, 129))
    settingsRouterPresent = DoubleCheck.provider(SwitchingProvider<Boolean>(self, 128))
    // Plain provider; its result is cached only through adsViewAdapter (id 130).
    defaultAdsViewAdapter = SwitchingProvider(self, 131)
    adsViewAdapter = DoubleCheck.provider(SwitchingProvider<AdsViewStubAdapter>(self, 130))
    setupViewController = DoubleCheck.provider(SwitchingProvider<SliderSetupController>(self, 133))
    onePageSetupViewController = DoubleCheck.provider(SwitchingProvider<SetupController>(self, 134))
    setupController = DoubleCheck.provider(SwitchingProvider<ISetupController>(self, 132))
    setupConfigProvider = DoubleCheck.provider(SwitchingProvider<CidSetupConfigProvider?>(self, 135))
    setupPresenter = DoubleCheck.provider(SwitchingProvider<SetupPresenter>(self, 136))
  }

  /**
   * The use case and fetcher are created fresh for every worker instance and are not shared with
   * the SpamBlockerHolder copies in id 74.
   */
  override fun injectGetTopSpammerWorker(worker: GetTopSpammerWorker) {
    // The fresh PermissionChecker goes into this use case. The top-spammer use case below shares
    // the database, DAO and Gson singletons with SpamBlockerHolder even though the use case object
    // itself is new.
    worker.canGetTopSpammersUseCase = CanGetTopSpammersUseCase(internalSettingsRepository.get(),
        privacySettingsRepository.get(), settingsRepository.get(), checkPermissionUseCase())
    // Uses defaultOkHttpClient rather than okHttpClient, together with callerIdApi. spamNumberDao
    // and spamCategoryDao both come from the same SdkDatabase passed next to them.
    worker.getTopSpammersUseCase = TopSpammersUseCase(context, callerIdApi.get(), topSpammerDao.get(), gson.get(),
        defaultOkHttpClient.get(), sdkDatabase.get(), spamNumberDao.get(), spamCategoryDao.get(),
        internalSettingsRepository.get())
  }

  override fun injectUpdateAdUnitsWorker(worker: UpdateAdUnitsWorker) {
    // The worker's GetConfigUseCase is a separate instance from the one inside CallerIdAdsManager
    // (id 80), but both receive the same cached adUnitsRepositoryInterface and internal settings.
    // A null applicationType() from callerIdModule makes this injection throw
    // NullPointerException.
    worker.getConfigUseCase = GetConfigUseCase(context, callerIdApi.get(), createApiRequestHelper(),
        securePreferences.get(), adUnitsRepositoryInterface.get(), internalSettingsRepository.get(),
        RemoteConfigMapper(), Preconditions.checkNotNullFromComponent(callerIdModule.applicationType()))
    worker.sdkSettingsRepository = internalSettingsRepository.get()
  }

  override fun injectUpdateConsentActivity(activity: UpdateConsentActivity) {
    // A new UpdateConsentUseCase per activity. It shares the single UpdateConsentResultWatcher (id
    // 87) with CheckGdprCountryUseCase (id 86) and UpdateConsentBeforePreloadUseCase (id 111), so
    // all three hold the same watcher.
    activity.updateConsentUseCase = UpdateConsentUseCase(adsInitializerDelegate.get(),
        adsConsentManagerInterface.get(), updateConsentResultWatcher.get())
  }

  override fun injectCallerIdSdkImpl(holder: CallerIdSdkApiImpl) {
    // Arguments are evaluated left to right, so createCallEventProcessor() runs first, and this
    // one call pulls in nearly the whole graph: call handling, blocking, contacts, ads, login,
    // analytics and localization bindings are built here if they do not exist yet.
    // callerIdApiManagerImpl is passed rather than callerIdApiManager; id 12 forwards to the same
    // instance, so both fields give one object.
    holder.internalDependencies = InternalDependencies(createCallEventProcessor(), simCardManager.get(), settingsRepository.get(),
        deviceContactRepository.get(), blocker.get(), blockListRepository.get(), phoneNumberHelper.get(),
        contactsUploadManager.get(), callLogManager.get(), dialerRoleHelper.get(), overlayHelper.get(),
        callerIdApiManagerImpl.get(), cidEventBus.get(), spamBlockerSettingsRepository.get(),
        sharedPreferences.get(), blockListManager.get(), internalSettingsRepository.get(),
        disableSpamBlockerRepository.get(), hideSpamBlockerRepository.get(), privacySettingsRepository.get(),
        adUnitsUpdater.get(), silentLoginUseCase.get(), sdkMediator.get(), adsInitializerDelegate.get(),
        adsConsentManagerInterface.get(), callActiveActivity.get(), adsPrefsHelper.get(),
        checkPermissionUseCase(), serverLogger.get(),
        Preconditions.checkNotNullFromComponent(callerIdModule.notificationListenerConfig()),
        adsPreloadController.get(), Preconditions.checkNotNullFromComponent(callerIdModule.applicationType()),
        gameSetupConfigProvider.get(), callerIdEventTracker.get(), contextLocaleProvider.get(),
        languageRepository.get(), adsPrefsStore.get(), interstitialController.get(), analyticsTracker.get())
  }

  override fun injectBlockSettingsPresenter(presenter: ActiveCallDialog) {
    // Builds a new CallBlockViewModel each time. The cached PermissionWatcher (id 106) is passed
    // both directly and inside BlockViewModelDelegate, so both see one watcher; CallInfoMapper and
    // CallerIdViewHelper are new for each view model.
    presenter.viewModel = CallBlockViewModel(context, callerInfoCache.get(),
        BlockViewModelDelegate(blockListRepository.get(), permissionWatcher.get()), checkPermissionUseCase(),
        permissionWatcher.get(), CallInfoMapper(CallerIdViewHelper(context, phoneNumberHelper.get())),
        Preconditions.checkNotNullFromComponent(callerIdModule.applicationType()), callActiveActivity.get())
    presenter.prefs = sharedPreferences.get()
  }

  override fun injectSendContactsWorker(worker: SendContactsWorker) {
    // PrepareUserRequestUseCase is built new here and shares the cached device contact repository
    // (id 24) with the registration manager's copy in id 13.
    worker.sendContactsUseCase = SendContactsUseCase(context, callerIdApi.get(),
        PrepareUserRequestUseCase(context, deviceContactRepository.get()), internalSettingsRepository.get())
    worker.checkPermissionUseCase = checkPermissionUseCase()
    worker.privacySettingsRepository = privacySettingsRepository.get()
  }

  override fun injectSendEventsWorker(worker: SendEventsWorker) {
    // Takes both eventsDao and analyticsDatabase; both come from the one Room database built in id
    // 94. The EventMapper here is a new instance over the shared Gson, separate from the one
    // inside TrackEventUseCase (id 92).
    worker.eventsBatchSender = SendEventsUseCase(context, analyticsApi.get(), internalSettingsRepository.get(),
        eventsDao.get(), EventBatchMapper(deviceInfoProvider.get(), PropertiesMapper(), EventMapper(gson.get())),
        analyticsDatabase.get())
    worker.privacySettingsRepository = privacySettingsRepository.get()
  }

  override fun injectCallStateServiceDeps(deps: CidCallStateService.Deps) {
    // A new BaseCallService and CallStateManager are made per injected Deps, so per-call state
    // isn't shared between service instances.
    val delegate = BaseCallService(context, createCallEventProcessor(), simCardManager.get(),
        callStateStore.get(), checkPermissionUseCase(), callScreeningActions.get())
    // The delegate shares callStateStore (id 110) with the call state receiver, the notification
    // listener delegate and the screening delegate, so all of them hold the same CallStateStore
    // instance.
    CidCallStateService_Deps_MembersInjector.injectDelegate(deps, Preconditions.checkNotNullFromProvides(delegate))
  }

  override fun injectUnblockReceiver(receiver: CidUnblockReceiver) {
    // All three come from cached bindings; notificationManager is the SingleCheck one that the
    // reminder receiver, blocked-call notifier and reminder channels also receive.
    CidUnblockReceiver_MembersInjector.injectPhoneNumberHelper(receiver, phoneNumberHelper.get())
    CidUnblockReceiver_MembersInjector.injectBlockListUseCase(receiver, blockListUseCase.get())
    CidUnblockReceiver_MembersInjector.injectNotification(receiver, notificationManager.get())
  }

  override fun injectCallStateReceiver(receiver: CidCallStateReceiver) {
    // callStateStore here is the same cached CallStateStore that the call services and screening
    // delegate receive, so the receiver and the services work on one store. Only
    // checkPermissionUseCase() is new per receiver.
    CidCallStateReceiver_MembersInjector.injectPhoneCallState(receiver, callStateStore.get())
    CidCallStateReceiver_MembersInjector.injectCheckPermissionUseCase(receiver, checkPermissionUseCase())
    CidCallStateReceiver_MembersInjector.injectPrivacySettingsRepository(receiver,
        privacySettingsRepository.get())
    CidCallStateReceiver_MembersInjector.injectCompositeAdLoader(receiver,
        compositeAdLoaderInterface.get())
    CidCallStateReceiver_MembersInjector.injectUpdateConsentBeforePreloadUseCase(receiver,
        updateConsentBeforePreloadUseCase.get())
    CidCallStateReceiver_MembersInjector.injectInternalSettingsRepository(receiver,
        internalSettingsRepository.get())
    CidCallStateReceiver_MembersInjector.injectHideSpamBlockerRepository(receiver,
        hideSpamBlockerRepository.get())
    CidCallStateReceiver_MembersInjector.injectDisableSpamBlockerRepository(receiver,
        disableSpamBlockerRepository.get())
    CidCallStateReceiver_MembersInjector.injectBlocker(receiver, blocker.get())
  }

  override fun injectReminderReceiver(receiver: CidReminderReceiver) {
    CidReminderReceiver_MembersInjector.injectNotification(receiver, notificationManager.get())
    // reminderManager forwards to the ReminderAlarmScheduler of id 113, and reminderNotification
    // (id 114) reuses the notificationManager injected on the line above.
    CidReminderReceiver_MembersInjector.injectReminderManager(receiver, reminderManager.get())
    CidReminderReceiver_MembersInjector.injectPhoneNumberHelper(receiver, phoneNumberHelper.get())
    CidReminderReceiver_MembersInjector.injectReminderNotification(receiver, reminderNotification.get())
  }

  override fun injectPermissionActivity(activity: CidPermissionActivity) {
    // The watcher is the same cached instance the block view model receives in
    // injectBlockSettingsPresenter; only the PermissionChecker is new per activity.
    CidPermissionActivity_MembersInjector.injectPermissionWatcher(activity,
        permissionWatcher.get())
    CidPermissionActivity_MembersInjector.injectCheckPermissionUseCase(activity,
        checkPermissionUseCase())
  }

  override fun injectSetupPopupActivity(activity: CidSetupPopupActivity) {
    // setupPopupController is the cached controller that the setup flows (ids 133 and 134) and
    // their permission delegates also hold, so the popup activity and the setup screens share one
    // controller instance.
    CidSetupPopupActivity_MembersInjector.injectPopupActivityController(activity,
        setupPopupController.get())
    CidSetupPopupActivity_MembersInjector.injectAnalyticsTracker(activity, analyticsTracker.get())
  }

  override fun injectNotificationListenerServiceDeps(deps: CidNotificationListenerService.Deps) {
    // The notification delegate is the cached id 118, the same one that CallStateServiceWatcher
    // (id 124) holds.
    CidNotificationListenerService_Deps_MembersInjector.injectNotificationDelegate(deps,
        notificationDelegate.get())
    // This listener service gets two separate CallStateManager instances: one for this delegate
    // and one for notificationCallStateDelegate.
    val callStateDelegate = BaseCallService(context, createCallEventProcessor(), simCardManager.get(),
        callStateStore.get(), checkPermissionUseCase(), callScreeningActions.get())
    CidNotificationListenerService_Deps_MembersInjector.injectCallStateDelegate(deps,
        Preconditions.checkNotNullFromProvides(callStateDelegate))
    // CallStateRouter gets its own PermissionChecker and CallStateManager but the shared
    // callScreeningActions (id 123).
    val notificationCallStateDelegate = CallStateRouter(context, checkPermissionUseCase(),
        createCallEventProcessor(), callScreeningActions.get())
    CidNotificationListenerService_Deps_MembersInjector.injectNotificationCallStateDelegate(deps,
        Preconditions.checkNotNullFromProvides(notificationCallStateDelegate))
    // This is the fifth new PermissionChecker for this injection, counting those inside both
    // delegates and their CallStateManagers, and not counting any built for notificationDelegate
    // on first use.
    CidNotificationListenerService_Deps_MembersInjector.injectCheckPermissionUseCase(deps,
        checkPermissionUseCase())
  }

  override fun injectCallScreeningDeps(deps: CidCallScreeningService.Deps) {
    // Every screening Deps gets the same cached CallScreeningDelegate (125 forwards to 126),
    // unlike the call state service, whose delegate is new for each Deps.
    CidCallScreeningService_Deps_MembersInjector.injectDelegate(deps, callScreeningHandler.get())
  }

  override fun injectDelegate(delegate: CallStateDelegate) {
  }

  /**
   * The registration the setup view model runs after a Google sign-in; built like the one inside
   * the API manager (id 13).
   */
  fun createUserRegistrationManager(): UserRegistrationManager = UserRegistrationManager(context,
      callerIdApi.get(), createApiRequestHelper(),
      PrepareUserRequestUseCase(context, deviceContactRepository.get()),
      internalSettingsRepository.get(), checkPermissionUseCase(), sharedPreferences.get(),
      securePreferences.get(), adUnitsRepositoryInterface.get(), RemoteConfigMapper(),
      Preconditions.checkNotNullFromComponent(callerIdModule.applicationType()))

  /**
   * Each call creates a new subcomponent holding this component as parent, so it can read the
   * cached bindings here.
   */
  override fun cidSetupComponent(module: SetupActivityModule): CidSetupComponent =
      CidSetupComponentImpl(this, module)

  /**
   * Same pattern as cidSetupComponent: a new ActivityComponentImpl per call over this component's
   * cached bindings.
   */
  override fun activity(module: ActivityModule): ActivityComponent = ActivityComponentImpl(this, module)

  /** Creates the binding identified by [id] on demand. */
  class SwitchingProvider<T> : Provider<T> {
    // Stores only the component and the id; nothing is built until get().
    constructor(component: SdkComponentImpl, id: Int) {
      this.component = component
      this.id = id
    }

    // Each get() builds a new object for its id; caching comes only from the DoubleCheck or
    // SingleCheck wrapper in initialize(), so calling an unwrapped SwitchingProvider twice yields
    // two instances. Branches read other component fields, so resolving one id can recurse through
    // many others.
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
      if (id == 0) {
        return SimCardManager(component.context,
            component.simCardStorageInterface.get(), component.phoneNumberHelper.get()) as T
      } else if (id == 1) {
        // DoubleCheck.lazy wraps the cached simCardStorage provider in a Lazy that is used once
        // and dropped, so this equals simCardStorage.get(), and the ISimCardStorage and
        // SimCardStorage fields yield one object. Ids 10, 23, 24, 42, 69 and 101 use the same
        // pattern.
        val lazy = DoubleCheck.lazy(component.simCardStorage)
        return Preconditions.checkNotNullFromProvides(lazy.get()) as T
      } else if (id == 2) {
        return SimCardStorage(component.settingsRepository.get()) as T
      } else if (id == 3) {
        val lazy = DoubleCheck.lazy(component.settingsRepositoryImpl)
        // Reads the optional settings repository from retrofitModule.config. lazy.get() on the
        // next line still builds CidSettingsRepositoryImpl (id 4), because it is evaluated as the
        // argument to orElse before orElse runs.
        val optional = component.retrofitModule.config.value.settingsRepository()
        val repository = lazy.get()
        return Preconditions.checkNotNullFromProvides(optional.orElse(repository)) as T
      } else if (id == 4) {
        return CidSettingsRepositoryImpl(component.context,
            SimCardStateConverter(JsonUtils(component.gson.get())), component.sharedPreferences.get()) as T
      } else if (id == 5) {
        return Preconditions.checkNotNullFromProvides(Gson()) as T
      } else if (id == 6) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        val preferences = component.context.getSharedPreferences(
            DeobfuscatorHelper.getString(-4515865987140L, StringChunks.chunks), 0)
        return Preconditions.checkNotNullFromProvides(preferences) as T
      } else if (id == 7) {
        return Preconditions.checkNotNullFromProvides(component.phoneNumberHelperImpl.get()) as T
      } else if (id == 8) {
        return PhoneNumberHelperImpl(component.context) as T
      } else if (id == 9) {
        // The deviceStateProvider binding is a TelephonyCallEnder built from the context alone;
        // CallStateManager and the notification listener delegate (id 118) share it.
        return Preconditions.checkNotNullFromProvides(TelephonyCallEnder(component.context)) as T
      } else if (id == 10) {
        val lazy = DoubleCheck.lazy(component.internalSettingsRepositoryImpl)
        return Preconditions.checkNotNullFromProvides(lazy.get()) as T
      } else if (id == 11) {
        return SdkSettingsRepositoryImpl(component.sharedPreferences.get()) as T
      } else if (id == 12) {
        return Preconditions.checkNotNullFromProvides(component.callerIdApiManagerImpl.get()) as T
      } else if (id == 13) {
        val context = component.context
        val appInfoProvider = component.appInfoProvider.get()
        val authRequester = component.authRequester.get()
        // The API manager assembles five request use cases, each built new here with its own
        // CallerIdAvailabilityChecker and IsRegisteredUseCase from the create helpers; they share
        // the cached callerIdApi, DAOs and preferences. callerInfoDao feeds lookup, spam report
        // and suggest name alike.
        val callerInfoRequester = GetCallerIdUseCase(component.context, component.lookupHistoryDao.get(),
            component.callerInfoDao.get(), component.callerIdApi.get(), component.createApiRequestHelper(),
            component.privacySettingsRepository.get(), component.createPreferencesStore())
        val reportSpamRequester = SpamReporter(component.context, component.callerInfoDao.get(),
            component.callerIdApi.get(), component.createApiRequestHelper(), component.createPreferencesStore())
        val suggestNameRequester = SuggestedNameUseCase(component.context, component.callerInfoDao.get(),
            component.callerIdApi.get(), component.createApiRequestHelper(), component.createPreferencesStore())
        // Its PrepareUserRequestUseCase reads the cached device contact repository (id 24), so
        // building the API manager also builds the contacts repository and resolves the
        // ContentResolver.
        val registerRequester = UserRegistrationManager(component.context, component.callerIdApi.get(),
            component.createApiRequestHelper(),
            PrepareUserRequestUseCase(component.context, component.deviceContactRepository.get()),
            component.internalSettingsRepository.get(), component.checkPermissionUseCase(),
            component.sharedPreferences.get(), component.securePreferences.get(),
            component.adUnitsRepositoryInterface.get(), RemoteConfigMapper(),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType()))
        val tokenRefreshRequester = CallerIdUnregistrar(component.context, component.callerIdApi.get(),
            component.createApiRequestHelper(), component.securePreferences.get())
        return CallerIdManagerImpl(context, appInfoProvider, authRequester, callerInfoRequester,
            reportSpamRequester, suggestNameRequester, registerRequester, tokenRefreshRequester,
            component.createPreferencesStore(), component.securePreferences.get()) as T
      } else if (id == 14) {
        return ServerAppIdProvider(component.context) as T
      } else if (id == 15) {
        return FirstLaunchTracker(component.context, component.createApiRequestHelper()) as T
      } else if (id == 16) {
        val retrofit = component.retrofit.get()
        // retrofit.create returns an implementation of the CallerIdApi interface; the callerIdApi
        // DoubleCheck caches it, so every use case shares one instance.
        return Preconditions.checkNotNullFromProvides(retrofit.create(CallerIdApi::class.java)) as T
      } else if (id == 17) {
        val client = component.okHttpClient.get()
        // Uses the main okHttpClient (id 18) and a new default Gson for JSON conversion, not the
        // component's gson.
        val retrofit = Retrofit.Builder().client(client).baseUrl(ApiUrls.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create())).build()
        return Preconditions.checkNotNullFromProvides(retrofit) as T
      } else if (id == 18) {
        // The HTTP client takes secure preferences, so its first get() also runs the secure
        // storage setup of id 19.
        return Preconditions.checkNotNullFromProvides(
            NetworkModule.createHttpClient(component.context, component.securePreferences.get())) as T
      } else if (id == 19) {
        val context = component.context
        // Checks the process-wide field first without locking; only when it is null does it lock
        // on the SecurePreferences object and check again, so creation happens once inside the
        // lock. Example: two components starting together both see null, one takes the lock and
        // creates the storage, and the other finds it set on its second check.
        var preferences = SecurePreferences.preferences
        if (preferences == null) {
          synchronized(SecurePreferences) {
            if (SecurePreferences.preferences == null) {
              // Falls back to plain preferences when the secure storage cannot be created.
              SecurePreferences.preferences = try {
                SecurePreferences.create(context)
              } catch (e: Exception) {
                ErrorLogger.logError(e)
                context.getSharedPreferences(DeobfuscatorHelper.getString(-3394879522884L, StringChunks.chunks), 0)
              }
            }
          }
          // Re-read after the block because the local was captured before locking; the !! relies
          // on create() or getSharedPreferences() having returned non-null.
          preferences = SecurePreferences.preferences!!
        }
        return Preconditions.checkNotNullFromProvides(preferences) as T
      } else if (id == 20) {
        // The callLogDao getter feeds the lookupHistoryDao field. Ids 20, 22, 30, 53, 54, 62 and
        // 63 all take DAOs from the one cached SdkDatabase (id 21), so they belong to the same
        // database instance.
        return Preconditions.checkNotNullFromProvides(component.sdkDatabase.get().getCallLogDao()) as T
      } else if (id == 21) {
        // Id 31 returns this same object as the RoomDatabase binding used by AdUnitsRepository, so
        // ad units and the call data share one database.
        return Preconditions.checkNotNullFromProvides(DatabaseModule.createDatabase(component.context)) as T
      } else if (id == 22) {
        return Preconditions.checkNotNullFromProvides(component.sdkDatabase.get().getPageCacheDao()) as T
      } else if (id == 23) {
        // Privacy settings are served by the same SdkSettingsRepositoryImpl instance as
        // internal settings. Ids 42 and 101 share it too.
        val lazy = DoubleCheck.lazy(component.internalSettingsRepositoryImpl)
        return Preconditions.checkNotNullFromProvides(lazy.get()) as T
      } else if (id == 24) {
        val lazy = DoubleCheck.lazy(component.deviceContactRepositoryImpl)
        return Preconditions.checkNotNullFromProvides(lazy.get()) as T
      } else if (id == 25) {
        return DeviceContactRepositoryImpl(component.context,
            component.contentResolver.get(),
            PhoneContactMapper(component.phoneNumberHelper.get()),
            component.contactNumberIndex.get(), ExecutorProvider(),
            component.phoneNumberHelper.get()) as T
      } else if (id == 26) {
        return Preconditions.checkNotNullFromProvides(component.context.contentResolver) as T
      } else if (id == 27) {
        return ContactScheduler(PhoneContactMapper(component.phoneNumberHelper.get())) as T
      } else if (id == 28) {
        // AdsModule decides what provideAdUnitsRepository returns; its argument is the cached
        // AdUnitsRepository, built over the SDK database's ad units DAO and that same database
        // object.
        return component.adsModule
            .provideAdUnitsRepository(
            component.adUnitsRepository.get()) as T
      } else if (id == 29) {
        return AdUnitsRepository(component.adUnitsDao.get(), component.roomDatabase.get()) as T
      } else if (id == 30) {
        return Preconditions.checkNotNullFromProvides(component.sdkDatabase.get().getAdUnitsDao()) as T
      } else if (id == 31) {
        return Preconditions.checkNotNullFromProvides(component.sdkDatabase.get()) as T
      } else if (id == 32) {
        // The Application, not the plain context, is passed here and to the outgoing call handler
        // (id 33); each gets its own PermissionChecker, but both read the shared
        // settingsRepository.
        val monitor = IncomingCallPermissionDelegate(component.application, component.checkPermissionUseCase(),
            component.settingsRepository.get())
        return Preconditions.checkNotNullFromProvides(monitor) as T
      } else if (id == 33) {
        val tracker = OutgoingCallHandler(component.application, component.checkPermissionUseCase(),
            component.settingsRepository.get())
        return Preconditions.checkNotNullFromProvides(tracker) as T
      } else if (id == 34) {
        // The scoped overlay controllers are passed, so opening the after-call screen hides the
        // overlay that is showing.
        val controller = AfterCallControllerImpl(
            component.adCompositeLoader.get(),
            component.settingsRepository.get(),
            ActivityNavigationManager(component.context),
            component.cidEventBus.get(),
            component.internalSettingsRepository.get(),
            component.callActiveActivity.get(),
            component.appStateMonitor.get(),
            component.foregroundTracker.get()
        )
        return Preconditions.checkNotNullFromProvides(controller) as T
      } else if (id == 35) {
        return component.adsModule
            .provideIAdCompositeLoader(
            component.compositeAdLoader.get()) as T
      } else if (id == 36) {
        // The IAdCompositeLoader (id 35) and ICompositeAdLoader (id 64) bindings both pass this
        // one cached CompositeAdLoader to AdsModule. Building it resolves the ads initializer
        // through the DelegateFactory, which initialize() has already set.
        return CompositeAdLoader(component.context,
            component.adsInitializerDelegate.get(),
            component.adUnitsRepositoryInterface.get(),
            component.serverLogger.get(),
            component.adLoaderSettingsRepository.get(),
            component.shouldPreloadAdCondition.get()) as T
      } else if (id == 37) {
        return component.adsModule
            .provideCidAdInitializer(
            component.adInitializer.get()) as T
      } else if (id == 38) {
        // Resolving adsConsentManagerInterface here builds the consent manager (39 → 40), which
        // stores adsInitializerDelegate instead of calling get() on it, so the chain ends there
        // rather than re-entering id 37.
        return CidAdInitializer(component.context,
            component.adsConsentManagerInterface.get(), component.adLoaderSettingsRepository.get()) as T
      } else if (id == 39) {
        return component.adsModule
            .provideAdsConsentManager(
            component.adsConsentManager.get()) as T
      } else if (id == 40) {
        return CidAdsConsentManager(component.context,
            component.adsInitializerDelegate, component.adsActiveActivity.get()) as T
      } else if (id == 41) {
        return ActiveActivity(component.context) as T
      } else if (id == 42) {
        // The ad loader's settings binding is the shared SdkSettingsRepositoryImpl.
        val lazy = DoubleCheck.lazy(component.internalSettingsRepositoryImpl)
        return Preconditions.checkNotNullFromProvides(lazy.get()) as T
      } else if (id == 43) {
        return ServerLoggerStub() as T
      } else if (id == 44) {
        // shouldPreloadAdCondition (44) forwards to adsRetentionRepository (45), which forwards to
        // RetentionAdPolicy (46), so the three fields yield one object.
        return Preconditions.checkNotNullFromProvides(component.adsRetentionRepository.get()) as T
      } else if (id == 45) {
        return Preconditions.checkNotNullFromProvides(component.adsRetentionRepositoryImpl.get()) as T
      } else if (id == 46) {
        return RetentionAdPolicy(component.retentionConfigProvider.get(),
            component.internalSettingsRepository.get(), component.sharedPreferences.get()) as T
      } else if (id == 47) {
        // impl is built before the configured value is read, so CidRetentionConfigProviderImpl
        // exists even when the config supplies its own provider. Example: a null config value
        // returns impl; any non-null value is returned instead and impl goes unused.
        val impl: CidRetentionConfigProvider = component.retentionConfigProviderImpl.get()
        val value = component.sdkModule.config.value.retentionConfigProvider().value
        return Preconditions.checkNotNullFromProvides(value ?: impl) as T
      } else if (id == 48) {
        return CidRetentionConfigProviderImpl(component.callerIdModule.adsRetentionConfig()) as T
      } else if (id == 49) {
        return me.sync.callerid.calls.common.ActiveActivity(component.context) as T
      } else if (id == 50) {
        return CidEventHub() as T
      } else if (id == 51) {
        // CallerInfoCache sits on CallerIdRepository (id 52) and the contacts repository, so its
        // first get() builds the lookup path down to the API and the offline spam tables.
        return CallerInfoCache(component.phoneCallInfoRepository.get(), component.deviceContactRepository.get(),
            component.phoneNumberHelper.get()) as T
      } else if (id == 52) {
        // This GetCallerIdUseCase is separate from the one inside CallerIdManagerImpl (id 13) and
        // has its own availability checker and IsRegisteredUseCase, but both share the DAOs, API
        // and privacy settings. Offline lookup takes the SDK database plus the spam and contact
        // DAOs from it.
        val callerInfoRequester = GetCallerIdUseCase(component.context, component.lookupHistoryDao.get(),
            component.callerInfoDao.get(), component.callerIdApi.get(), component.createApiRequestHelper(),
            component.privacySettingsRepository.get(), component.createPreferencesStore())
        return CallerIdRepository(callerInfoRequester, component.deviceContactRepository.get(),
            DeviceContactHolder(PhoneContactMapper(component.phoneNumberHelper.get())), CallerIdInfoMapper(),
            component.cidEventBus.get(), component.phoneNumberHelper.get(),
            GetOfflineCallerIdUseCase(component.sdkDatabase.get(), component.spamNumberDao.get(),
                component.spamCategoryDao.get(), component.phoneNumberHelper.get())) as T
      } else if (id == 53) {
        return Preconditions.checkNotNullFromProvides(component.sdkDatabase.get().getSpamDao()) as T
      } else if (id == 54) {
        return Preconditions.checkNotNullFromProvides(component.sdkDatabase.get().getContactDao()) as T
      } else if (id == 55) {
        return Preconditions.checkNotNullFromProvides(component.blockerImpl.get()) as T
      } else if (id == 56) {
        // Calls blockNotifierDelegate.get(), so the notifier (57) and its scheduler (59) are built
        // on the blocker's first use; this works only because initialize() has already set that
        // delegate. The blocker gets its own CanGetTopSpammersUseCase, separate from those in
        // SpamBlockerHolder and the top-spammer worker.
        return CallerIdBlocker(component.context, component.settingsRepository.get(),
            component.internalSettingsRepository.get(), component.blockNotifierDelegate.get(),
            component.blockListRepository.get(), component.phoneNumberHelper.get(),
            component.deviceContactRepository.get(), component.checkPermissionUseCase(),
            component.topSpammerDao.get(),
            CanGetTopSpammersUseCase(component.internalSettingsRepository.get(),
                component.privacySettingsRepository.get(), component.settingsRepository.get(),
                component.checkPermissionUseCase())) as T
      } else if (id == 57) {
        // notificationManager and blockNotificationScheduler are the cached instances; the
        // ActivityNavigationManager is new here and separate from the one in the after-call
        // controller (id 34).
        return BlockedCallNotifier(component.context, component.sharedPreferences.get(),
            component.notificationManager.get(), component.blockNotificationScheduler.get(),
            ActivityNavigationManager(component.context),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType())) as T
      } else if (id == 58) {
        return NotificationHelper(component.context, component.checkPermissionUseCase()) as T
      } else if (id == 59) {
        // The scheduler keeps the delegate provider rather than a BlockedCallNotifier, because building
        // the notifier here would recurse into this binding.
        return UserSettingsHolder(component.context, component.internalSettingsRepository.get(),
            component.blockNotifierDelegate) as T
      } else if (id == 60) {
        return Preconditions.checkNotNullFromProvides(component.blockListRepositoryImpl.get()) as T
      } else if (id == 61) {
        return BlockListRepositoryImpl(component.blockedNumberDao.get(), component.phoneNumberHelper.get(),
            component.sdkDatabase.get()) as T
      } else if (id == 62) {
        return Preconditions.checkNotNullFromProvides(component.sdkDatabase.get().getBlockedNumberDao()) as T
      } else if (id == 63) {
        return Preconditions.checkNotNullFromProvides(component.sdkDatabase.get().getTopSpammerDao()) as T
      } else if (id == 64) {
        return component.adsModule
            .provideCompositeAdLoader(
            component.compositeAdLoader.get()) as T
      } else if (id == 65) {
        return Preconditions.checkNotNullFromProvides(component.activeCallWatcherImpl.get()) as T
      } else if (id == 66) {
        return ActiveCallEventsSource(component.cidEventBus.get()) as T
      } else if (id == 67) {
        return CidRepository(component.context, component.checkPermissionUseCase(),
            component.deviceContactRepository.get(), component.privacySettingsRepository.get(),
            component.internalSettingsRepository.get()) as T
      } else if (id == 68) {
        return CallLogWatcher(component.context, component.checkPermissionUseCase(),
            component.callLogSource.get()) as T
      } else if (id == 69) {
        val lazy = DoubleCheck.lazy(component.callLogSourceImpl)
        return Preconditions.checkNotNullFromProvides(lazy.get()) as T
      } else if (id == 70) {
        return CallLogRepositoryImpl(component.context) as T
      } else if (id == 71) {
        return CallerIdManager(component.context, component.checkPermissionUseCase()) as T
      } else if (id == 72) {
        return PermissionRequester(component.context, component.checkPermissionUseCase()) as T
      } else if (id == 73) {
        // Wraps the resolved settingsRepository (id 3), so when the config supplies its own
        // settings repository, the spam blocker settings use it too.
        val repository = SpamBlockerSettingsRepositoryImpl(component.settingsRepository.get())
        return Preconditions.checkNotNullFromProvides(repository) as T
      } else if (id == 74) {
        return SpamBlockerHolder(component.context, component.spamBlockerSettingsRepository.get(),
            CanGetTopSpammersUseCase(component.internalSettingsRepository.get(), component.privacySettingsRepository.get(),
                component.settingsRepository.get(), component.checkPermissionUseCase()),
            TopSpammersUseCase(component.context, component.callerIdApi.get(), component.topSpammerDao.get(),
                component.gson.get(), component.defaultOkHttpClient.get(), component.sdkDatabase.get(),
                component.spamNumberDao.get(), component.spamCategoryDao.get(),
                component.internalSettingsRepository.get())) as T
      } else if (id == 75) {
        // Called without arguments, so unlike id 18 this client does not touch secure preferences.
        return Preconditions.checkNotNullFromProvides(NetworkModule.createHttpClient()) as T
      } else if (id == 76) {
        return Preconditions.checkNotNullFromProvides(component.disableSpamBlockerRepositoryImpl.get()) as T
      } else if (id == 77) {
        return SpamBlockerRepository(component.internalSettingsRepository.get()) as T
      } else if (id == 78) {
        return Preconditions.checkNotNullFromProvides(component.hideSpamBlockerRepositoryImpl.get()) as T
      } else if (id == 79) {
        return HideSpamBlockerUseCase(component.internalSettingsRepository.get()) as T
      } else if (id == 80) {
        val context = component.context
        // A separate GetConfigUseCase from the worker's copy in injectUpdateAdUnitsWorker; each
        // gets a new RemoteConfigMapper.
        val getConfigUseCase = GetConfigUseCase(context, component.callerIdApi.get(),
            component.createApiRequestHelper(), component.securePreferences.get(),
            component.adUnitsRepositoryInterface.get(), component.internalSettingsRepository.get(),
            RemoteConfigMapper(), Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType()))
        return CallerIdAdsManager(context, getConfigUseCase) as T
      } else if (id == 81) {
        return Preconditions.checkNotNullFromProvides(component.silentLoginController.get()) as T
      } else if (id == 82) {
        val context = component.context
        // The silent login use case holds callerIdApiManagerImpl, so building login also builds
        // the whole API manager (id 13). GoogleAuthenticator is new here and separate from those
        // in the setup controllers; a null authTypeData() throws when this binding is first built.
        val silentLoginUseCase = SilentLoginUseCase(context, component.createApiRequestHelper(),
            component.securePreferences.get(), component.callActiveActivity.get(),
            component.callerIdApiManagerImpl.get(),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType()),
            GoogleAuthenticator(component.context,
                Preconditions.checkNotNullFromComponent(component.callerIdModule.authTypeData())))
        // applicationType() is read twice, once for the use case and once for the manager, and
        // each read passes its own null check.
        return SilentLoginManager(context, silentLoginUseCase,
            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType())) as T
      } else if (id == 83) {
        return Preconditions.checkNotNullFromProvides(component.sdkMediatorImpl.get()) as T
      } else if (id == 84) {
        return SuggestedNameMediator(component.callerInfoDao.get()) as T
      } else if (id == 85) {
        return AdsPrefsHelper(component.context) as T
      } else if (id == 86) {
        // Resolving analyticsTracker builds the analytics chain (88 → 89 → 90 and 95), including
        // the analytics Room database (94), the first time this binding is used.
        return CheckGdprCountryUseCase(component.context, component.adsPrefsHelper.get(),
            component.callActiveActivity.get(),
            UpdateConsentUseCase(component.adsInitializerDelegate.get(), component.adsConsentManagerInterface.get(),
                component.updateConsentResultWatcher.get()),
            component.analyticsTracker.get()) as T
      } else if (id == 87) {
        return UpdateConsentResultWatcher() as T
      } else if (id == 88) {
        return Preconditions.checkNotNullFromProvides(component.analyticsTrackerImpl.get()) as T
      } else if (id == 89) {
        // Combines the database-backed CallerIdEventTracker (id 90) with EventTracker over
        // ServerLoggerStub (id 95); analyticsTracker and analyticsTrackerImpl yield this one
        // instance.
        return CompositeTracker(component.callerIdEventTracker.get(), component.loggerSink.get()) as T
      } else if (id == 90) {
        return CallerIdEventTracker(component.context, component.deviceInfoProvider.get(),
            component.trackEventUseCase.get()) as T
      } else if (id == 91) {
        // Uses callerIdModule.context(), not the component context, and throws
        // NullPointerException if it returns null.
        return DeviceInfoProvider(Preconditions.checkNotNullFromComponent(component.callerIdModule.context()),
            component.internalSettingsRepository.get()) as T
      } else if (id == 92) {
        return TrackEventUseCase(component.context, component.eventsDao.get(),
            EventMapper(component.gson.get())) as T
      } else if (id == 93) {
        return Preconditions.checkNotNullFromProvides(component.analyticsDatabase.get().eventsDao()) as T
      } else if (id == 94) {
        // The analytics database lives in its own file, separate from SdkDatabase, and
        // AnalyticsDatabaseCallback is attached before build(). Room opens the file on first use,
        // not in build().
        val database = Room.databaseBuilder(component.context, AnalyticsDatabase::class.java,
            "me.sync.caller_id_sdk_analytics.db").addCallback(AnalyticsDatabaseCallback()).build()
        return Preconditions.checkNotNullFromProvides(database) as T
      } else if (id == 95) {
        return EventTracker(component.serverLogger.get()) as T
      } else if (id == 96) {
        // Same pattern as id 47: the built-in CidGameSetupConfigProviderImpl is created first, and
        // a non-null config value replaces it.
        val impl: CidGameSetupConfigProvider = component.gameSetupConfigProviderImpl.get()
        val value = component.sdkModule.config.value.gameSetupConfigProvider().value
        return Preconditions.checkNotNullFromProvides(value ?: impl) as T
      } else if (id == 97) {
        return CidGameSetupConfigProviderImpl(component.callerIdModule.gameSetupConfig()) as T
      } else if (id == 98) {
        return Preconditions.checkNotNullFromProvides(component.cidTranslator.get()) as T
      } else if (id == 99) {
        // The translator depends on gameSetupConfigProvider (id 96), so a game setup provider
        // supplied by the config also changes what the translator receives; contextLocaleProvider
        // (id 98) forwards to this same instance.
        return CidTranslator(component.context, component.languageRepository.get(),
            component.gameSetupConfigProvider.get(),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType())) as T
      } else if (id == 100) {
        // languageStore resolves through id 101 to the SdkSettingsRepositoryImpl built over the
        // plain sharedPreferences of id 6.
        return Preconditions.checkNotNullFromProvides(LanguageRepositoryImpl(component.languageStore.get())) as T
      } else if (id == 101) {
        // The language store is backed by the shared SdkSettingsRepositoryImpl.
        val lazy = DoubleCheck.lazy(component.internalSettingsRepositoryImpl)
        return Preconditions.checkNotNullFromProvides(lazy.get()) as T
      } else if (id == 102) {
        return OrientationManager(component.context) as T
      } else if (id == 103) {
        return Preconditions.checkNotNullFromProvides(component.interstitialAdManager.get()) as T
      } else if (id == 104) {
        return InterstitialAdManager(component.context, component.interstitialAdDelegate.get(),
            component.internalSettingsRepository.get(),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType())) as T
      } else if (id == 105) {
        // The delegate's settings come from id 42, the same SdkSettingsRepositoryImpl that the
        // interstitial manager (104) gets as internalSettingsRepository, so the manager and its
        // delegate see one settings object.
        return InterstitialAdDelegate(component.context, component.adLoaderSettingsRepository.get()) as T
      } else if (id == 106) {
        return PermissionWatcher(component.context, component.checkPermissionUseCase(),
            component.blockListRepository.get()) as T
      } else if (id == 107) {
        val retrofit = component.analyticsRetrofit.get()
        return Preconditions.checkNotNullFromProvides(retrofit.create(AnalyticsApi::class.java)) as T
      } else if (id == 108) {
        // Same client as id 17 with a different base URL; here too a new default Gson handles
        // conversion.
        val client = component.okHttpClient.get()
        val retrofit = Retrofit.Builder().client(client).baseUrl(AnalyticsApiUrls.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create())).build()
        return Preconditions.checkNotNullFromProvides(retrofit) as T
      } else if (id == 109) {
        return BlockListUseCase(component.blockListRepository.get()) as T
      } else if (id == 110) {
        return CallStateStore() as T
      } else if (id == 111) {
        // Holds shouldPreloadAdCondition (id 44) and its own UpdateConsentUseCase. The call state
        // receiver, the notification listener delegate and the screening delegate all receive this
        // one cached instance.
        return UpdateConsentBeforePreloadUseCase(component.context, component.updateConsentResultWatcher.get(),
            component.adsConsentManagerInterface.get(), component.adsPrefsHelper.get(),
            component.internalSettingsRepository.get(), component.shouldPreloadAdCondition.get(),
            component.callActiveActivity.get(),
            UpdateConsentUseCase(component.adsInitializerDelegate.get(), component.adsConsentManagerInterface.get(),
                component.updateConsentResultWatcher.get())) as T
      } else if (id == 112) {
        return Preconditions.checkNotNullFromProvides(component.reminderManagerImpl.get()) as T
      } else if (id == 113) {
        return ReminderAlarmScheduler(component.context) as T
      } else if (id == 114) {
        // Uses callerIdModule.context(), like DeviceInfoProvider; reminderNotificationBuilder
        // forwards to the UriStorage of id 116.
        return ReminderNotificationChannels(Preconditions.checkNotNullFromComponent(component.callerIdModule.context()),
            component.reminderNotificationBuilder.get(), component.sharedPreferences.get(),
            component.notificationManager.get(), component.phoneNumberHelper.get()) as T
      } else if (id == 115) {
        return Preconditions.checkNotNullFromProvides(component.reminderNotificationBuilderImpl.get()) as T
      } else if (id == 116) {
        return UriStorage(component.internalSettingsRepository.get()) as T
      } else if (id == 117) {
        return CidSetupPopupActivityController(component.callActiveActivity.get(),
            component.internalSettingsRepository.get(),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType())) as T
      } else if (id == 118) {
        // Two separate NotificationSource instances are made: one parses the notifications, the
        // other backs the selector that picks the best of a batch.
        val delegate = CidNotificationListenerDelegate(component.context,
            component.callStateStore.get(), component.updateConsentBeforePreloadUseCase.get(),
            component.adCompositeLoader.get(), component.checkPermissionUseCase(),
            NotificationSource(component.context, component.notificationPhoneResolver.get(),
                component.notificationTextParser.get()),
            NotificationSelector(NotificationSource(component.context,
                component.notificationPhoneResolver.get(), component.notificationTextParser.get())),
            component.simCardManager.get(),
            component.dialerRoleHelper.get(),
            component.blocker.get(),
            component.deviceStateProvider.get(),
            component.activeCallWatcher.get(),
            component.notificationTextParser.get(),
            component.booleanEventFlow.get(),
            component.hideSpamBlockerRepository.get(),
            component.disableSpamBlockerRepository.get(),
            component.appStateMonitor.get(),
            component.foregroundTracker.get())
        return Preconditions.checkNotNullFromProvides(delegate) as T
      } else if (id == 119) {
        return NotificationPhoneResolver(component.phoneNumberHelper.get(),
            component.deviceContactRepository.get()) as T
      } else if (id == 120) {
        return Preconditions.checkNotNullFromProvides(component.notificationTextParserImpl.get()) as T
      } else if (id == 121) {
        return NotificationActionHandler(component.context) as T
      } else if (id == 122) {
        return BooleanEventFlow() as T
      } else if (id == 123) {
        return Preconditions.checkNotNullFromProvides(component.callScreeningActionsImpl.get()) as T
      } else if (id == 124) {
        // Building the screening actions also builds notificationDelegate (id 118), with its
        // blocker, ad and consent bindings, so the first call state service injection constructs
        // the notification listener delegate as well.
        return CallStateServiceWatcher(component.context, component.checkPermissionUseCase(),
            component.simCardManager.get(), component.notificationDelegate.get(),
            component.appStateMonitor.get(), component.foregroundTracker.get()) as T
      } else if (id == 125) {
        return Preconditions.checkNotNullFromProvides(component.callScreeningDelegate.get()) as T
      } else if (id == 126) {
        // Shares blocker, compositeAdLoaderInterface and callStateStore with the call state
        // receiver, so screening and the receiver work with the same instances.
        return CallScreeningDelegate(component.context, component.callStateStore.get(),
            component.blocker.get(), component.compositeAdLoaderInterface.get(),
            component.updateConsentBeforePreloadUseCase.get(),
            component.hideSpamBlockerRepository.get(), component.disableSpamBlockerRepository.get()) as T
      } else if (id == 127) {
        // geoLocationProvider is filled with a CallerInfoSourceImpl built from the shared contacts
        // repository, caller id repository (id 52) and caller info cache (id 51).
        return CallerInfoSourceImpl(component.deviceContactRepository.get(), component.phoneCallInfoRepository.get(),
            component.phoneNumberHelper.get(), component.callerInfoCache.get()) as T
      } else if (id == 128) {
        return (component.settingsRouter.get() != null) as T
      } else if (id == 129) {
        // Returns the config's value as it is; a null router passes through because this branch
        // has no null check.
        return component.sdkModule.config.value.settingsRouter().value as T
      } else if (id == 130) {
        val defaultAdapter = component.defaultAdsViewAdapter
        // Only when the config has no adapter is the uncached default provider called, so
        // AfterCallAdsViewFactory is built only in that case.
        var value = component.sdkModule.config.value.adsViewAdapter().value
        if (value == null) {
          value = defaultAdapter.get()
        }
        return Preconditions.checkNotNullFromProvides(value) as T
      } else if (id == 131) {
        // The default adapter takes adsRetentionRepository (id 45), so it shares RetentionAdPolicy
        // with the ad preload condition.
        return AfterCallAdsViewFactory(component.context, component.callActiveActivity.get(),
            component.analyticsTracker.get(), component.adsRetentionRepository.get()) as T
      } else if (id == 132) {
        val setupViewController = component.setupViewController
        val onePageSetupViewController = component.onePageSetupViewController
        val applicationType = Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType())
        // Non-game apps always get SliderSetupController, whatever the screen type is.
        val setupController: ISetupController = when (applicationType) {
          // Games pick the setup screen by the configured screen type; ordinal 0 is the one-page flow.
          CidApplicationType.Game -> when (component.sdkModule.setupScreenType.value.ordinal) {
            0 -> onePageSetupViewController.get()
            // Example: a Game app whose screen type has ordinal 1 gets the SliderSetupController
            // of id 133; an ordinal other than 0 or 1 throws NoWhenBranchMatchedException and no
            // controller is built.
            1 -> setupViewController.get()
            else -> throw NoWhenBranchMatchedException()
          }
          else -> setupViewController.get()
        }
        return Preconditions.checkNotNullFromProvides(setupController) as T
      } else if (id == 133) {
        val context = component.context
        val simCardManager = component.simCardManager.get()
        // Four new PermissionCheckers are made in this branch: this local plus those inside
        // DrawOnTopPermissionDelegate, CallScreeningRoleManager and
        // NotificationListenerPermissionDelegate. setupPopupController and the internal settings
        // are cached singletons passed to several of these delegates.
        val checkPermissionUseCase = component.checkPermissionUseCase()
        val spamBlockerCheckUseCase = DrawOnTopPermissionDelegate(
            component.context,
            component.checkPermissionUseCase(),
            component.setupPopupController.get(),
            component.internalSettingsRepository.get()
        )
        val internalSettingsRepository = component.internalSettingsRepository.get()
        val autoStartChecker = CallScreeningRoleManager(component.context, component.checkPermissionUseCase())
        val notificationListenerHelper = NotificationListenerPermissionDelegate(component.context,
            component.checkPermissionUseCase(),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.notificationListenerConfig()),
            component.setupPopupController.get(), component.internalSettingsRepository.get())
        val blockListManager = component.blockListManager.get()
        val notificationListenerConfig =
            Preconditions.checkNotNullFromComponent(component.callerIdModule.notificationListenerConfig())
        val dialerRoleHelper = component.dialerRoleHelper.get()
        val preferencesStore = component.createPreferencesStore()
        val booleanEventFlow = component.booleanEventFlow.get()
        // Read from internalSettingsRepository, so it is the same object as the
        // internalSettingsRepository local above, and PermissionDelegate receives it in two
        // parameter slots.
        val settingsRepository = component.internalSettingsRepository.get()
        val setupPopupController = component.setupPopupController.get()
        val analyticsTracker = component.analyticsTracker.get()
        // The spam blocker holder, booleanEventFlow and dialer role helper passed here are the
        // same cached instances the SDK holder receives in injectCallerIdSdkImpl.
        val callScreeningRulesUseCase = PermissionDelegate(blockListManager, checkPermissionUseCase,
            booleanEventFlow, dialerRoleHelper, autoStartChecker, spamBlockerCheckUseCase,
            notificationListenerHelper, internalSettingsRepository, settingsRepository, setupPopupController,
            simCardManager, analyticsTracker, preferencesStore, notificationListenerConfig)
        val callScreeningSetup = SliderPermissionController(context, callScreeningRulesUseCase)
        val googleLoginController = GoogleLoginController(GoogleAuthDelegate(component.context,
            GoogleAuthenticator(component.context,
                Preconditions.checkNotNullFromComponent(component.callerIdModule.authTypeData()))))
        // createAdsConsentUseCase() resolves the ads initializer and consent manager here if
        // nothing has done so yet; GoogleLoginController gets its own GoogleAuthenticator.
        return SliderSetupController(context, callScreeningSetup, googleLoginController,
            component.createAdsConsentUseCase()) as T
      } else if (id == 134) {
        val context = component.context
        // Same construction as id 133, with OnePagePermissionDelegate and PermissionController in
        // place of PermissionDelegate and SliderPermissionController; setupController (id 132)
        // picks between the two.
        val spamBlockerCheckUseCase = DrawOnTopPermissionDelegate(context, component.checkPermissionUseCase(),
            component.setupPopupController.get(), component.internalSettingsRepository.get())
        val simCardManager = component.simCardManager.get()
        val checkPermissionUseCase = component.checkPermissionUseCase()
        val internalSettingsRepository = component.internalSettingsRepository.get()
        val autoStartChecker = CallScreeningRoleManager(component.context, component.checkPermissionUseCase())
        val notificationListenerHelper = NotificationListenerPermissionDelegate(component.context,
            component.checkPermissionUseCase(),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.notificationListenerConfig()),
            component.setupPopupController.get(), component.internalSettingsRepository.get())
        val blockListManager = component.blockListManager.get()
        val notificationListenerConfig =
            Preconditions.checkNotNullFromComponent(component.callerIdModule.notificationListenerConfig())
        val dialerRoleHelper = component.dialerRoleHelper.get()
        val preferencesStore = component.createPreferencesStore()
        val booleanEventFlow = component.booleanEventFlow.get()
        val settingsRepository = component.internalSettingsRepository.get()
        val setupPopupController = component.setupPopupController.get()
        val analyticsTracker = component.analyticsTracker.get()
        val onePagePermissionDelegate = OnePagePermissionDelegate(blockListManager, checkPermissionUseCase,
            booleanEventFlow, dialerRoleHelper, autoStartChecker, spamBlockerCheckUseCase,
            notificationListenerHelper, internalSettingsRepository, settingsRepository, setupPopupController,
            simCardManager, analyticsTracker, preferencesStore, notificationListenerConfig)
        val permissionController = PermissionController(context, onePagePermissionDelegate)
        val googleLoginController = GoogleLoginController(GoogleAuthDelegate(component.context,
            GoogleAuthenticator(component.context,
                Preconditions.checkNotNullFromComponent(component.callerIdModule.authTypeData()))))
        return SetupController(context,
            permissionController, googleLoginController, component.createAdsConsentUseCase()) as T
      } else if (id == 135) {
        // Returned as it is from sdkModule.config; null passes through.
        return component.sdkModule.config.value.setupConfigProvider().value as T
      } else if (id == 136) {
        // Reads setupScreenType from callerIdModule, while id 132 picks the controller from
        // sdkModule.setupScreenType, so the presenter and the controller choice come from two
        // separate sources. A missing application type, screen type or screen mode throws
        // NullPointerException here.
        return SetupPresenter(component.context,
            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType()),
            component.gameSetupConfigProvider.get(),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.setupScreenType()),
            Preconditions.checkNotNullFromComponent(component.callerIdModule.setupScreenMode()),
            component.internalSettingsRepository.get()) as T
      }

      // Reached only for an id with no branch above, that is, outside 0 to 136; the AssertionError
      // carries that id.
      throw AssertionError(id)
    }

    // The component whose fields the branches read; it is the same instance for every provider
    // created in initialize().
    val component: SdkComponentImpl

    // Selects the branch in get() and stays fixed for the provider's lifetime.
    val id: Int
  }
}
