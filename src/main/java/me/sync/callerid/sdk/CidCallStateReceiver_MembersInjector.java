/*
 * Fills the nine dependency fields of a CidCallStateReceiver from nine providers given to the
 * constructor or to create. Nothing is resolved when the injector is built. injectMembers calls
 * get() on each provider in a fixed order and hands each result to a public static setter that
 * writes one field of the receiver directly. Because these setters assign the receiver's fields
 * from this class, those fields must be reachable from this package and cannot be private.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.admob.sdk.ICompositeAdLoader;
import me.sync.callerid.CallStateStore;
import me.sync.callerid.CheckPermissionUseCase;
import me.sync.callerid.ConsentUpdateUseCase;
import me.sync.callerid.DisableSpamBlockerRepository;
import me.sync.callerid.PrivacySettingsRepository;
import me.sync.callerid.SdkSettingsRepository;
import me.sync.callerid.StateController;

public final class CidCallStateReceiver_MembersInjector implements MembersInjector<CidCallStateReceiver> {
  private final Provider<CallStateStore> phoneCallStateProvider;

  private final Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider;

  private final Provider<PrivacySettingsRepository> privacySettingsRepositoryProvider;

  private final Provider<ICompositeAdLoader> compositeAdLoaderProvider;

  /**
   * Yields a ConsentUpdateUseCase, which is written to the receiver field
   * updateConsentBeforePreloadUseCase.
   */
  private final Provider<ConsentUpdateUseCase> updateConsentBeforePreloadUseCaseProvider;

  /**
   * Yields a SdkSettingsRepository, stored in the receiver as internalSettingsRepository.
   */
  private final Provider<SdkSettingsRepository> internalSettingsRepositoryProvider;

  /**
   * This provider yields a StateController, not a repository type; injectHideSpamBlockerRepository
   * stores it in the receiver field hideSpamBlockerRepository.
   */
  private final Provider<StateController> hideSpamBlockerRepositoryProvider;

  private final Provider<DisableSpamBlockerRepository> disableSpamBlockerRepositoryProvider;

  private final Provider<CidBlocker> blockerProvider;

  /**
   * Stores the providers in parameter order with no null checks and without calling any of them. A
   * null or failing provider therefore shows up only when injectMembers runs.
   */
  public CidCallStateReceiver_MembersInjector(Provider<CallStateStore> phoneCallStateProvider,
      Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider,
      Provider<PrivacySettingsRepository> privacySettingsRepositoryProvider,
      Provider<ICompositeAdLoader> compositeAdLoaderProvider,
      Provider<ConsentUpdateUseCase> updateConsentBeforePreloadUseCaseProvider,
      Provider<SdkSettingsRepository> internalSettingsRepositoryProvider,
      Provider<StateController> hideSpamBlockerRepositoryProvider,
      Provider<DisableSpamBlockerRepository> disableSpamBlockerRepositoryProvider,
      Provider<CidBlocker> blockerProvider) {
    this.phoneCallStateProvider = phoneCallStateProvider;
    this.checkPermissionUseCaseProvider = checkPermissionUseCaseProvider;
    this.privacySettingsRepositoryProvider = privacySettingsRepositoryProvider;
    this.compositeAdLoaderProvider = compositeAdLoaderProvider;
    this.updateConsentBeforePreloadUseCaseProvider = updateConsentBeforePreloadUseCaseProvider;
    this.internalSettingsRepositoryProvider = internalSettingsRepositoryProvider;
    this.hideSpamBlockerRepositoryProvider = hideSpamBlockerRepositoryProvider;
    this.disableSpamBlockerRepositoryProvider = disableSpamBlockerRepositoryProvider;
    this.blockerProvider = blockerProvider;
  }

  /**
   * All nine parameter types differ and Provider is invariant in its type argument, so passing two
   * providers in swapped positions fails to compile instead of wiring a field to the wrong object.
   */
  public static MembersInjector<CidCallStateReceiver> create(
      Provider<CallStateStore> phoneCallStateProvider,
      Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider,
      Provider<PrivacySettingsRepository> privacySettingsRepositoryProvider,
      Provider<ICompositeAdLoader> compositeAdLoaderProvider,
      Provider<ConsentUpdateUseCase> updateConsentBeforePreloadUseCaseProvider,
      Provider<SdkSettingsRepository> internalSettingsRepositoryProvider,
      Provider<StateController> hideSpamBlockerRepositoryProvider,
      Provider<DisableSpamBlockerRepository> disableSpamBlockerRepositoryProvider,
      Provider<CidBlocker> blockerProvider) {
    return new CidCallStateReceiver_MembersInjector(phoneCallStateProvider, checkPermissionUseCaseProvider, privacySettingsRepositoryProvider, compositeAdLoaderProvider, updateConsentBeforePreloadUseCaseProvider, internalSettingsRepositoryProvider, hideSpamBlockerRepositoryProvider, disableSpamBlockerRepositoryProvider, blockerProvider);}

  @Override
  public void injectMembers(CidCallStateReceiver instance) {
    // Fields are set in declaration order, with one get() per field. If a provider throws part
    // way, the fields before it are already replaced and the fields after it keep their old
    // values, so the receiver can be left partly injected.
    injectPhoneCallState(instance, phoneCallStateProvider.get());
    injectCheckPermissionUseCase(instance, checkPermissionUseCaseProvider.get());
    injectPrivacySettingsRepository(instance, privacySettingsRepositoryProvider.get());
    injectCompositeAdLoader(instance, compositeAdLoaderProvider.get());
    injectUpdateConsentBeforePreloadUseCase(instance, updateConsentBeforePreloadUseCaseProvider.get());
    injectInternalSettingsRepository(instance, internalSettingsRepositoryProvider.get());
    injectHideSpamBlockerRepository(instance, hideSpamBlockerRepositoryProvider.get());
    injectDisableSpamBlockerRepository(instance, disableSpamBlockerRepositoryProvider.get());
    injectBlocker(instance, blockerProvider.get());
  }

  /**
   * Each static setter writes exactly one field with no null check. This lets a caller set a
   * single dependency without building the whole injector.
   */
  public static void injectPhoneCallState(CidCallStateReceiver instance,
      CallStateStore phoneCallState) {
    instance.phoneCallState = phoneCallState;
  }

  public static void injectCheckPermissionUseCase(CidCallStateReceiver instance,
      CheckPermissionUseCase checkPermissionUseCase) {
    instance.checkPermissionUseCase = checkPermissionUseCase;
  }

  public static void injectPrivacySettingsRepository(CidCallStateReceiver instance,
      PrivacySettingsRepository privacySettingsRepository) {
    instance.privacySettingsRepository = privacySettingsRepository;
  }

  public static void injectCompositeAdLoader(CidCallStateReceiver instance,
      ICompositeAdLoader compositeAdLoader) {
    instance.compositeAdLoader = compositeAdLoader;
  }

  public static void injectUpdateConsentBeforePreloadUseCase(CidCallStateReceiver instance,
      ConsentUpdateUseCase updateConsentBeforePreloadUseCase) {
    instance.updateConsentBeforePreloadUseCase = updateConsentBeforePreloadUseCase;
  }

  public static void injectInternalSettingsRepository(CidCallStateReceiver instance,
      SdkSettingsRepository internalSettingsRepository) {
    instance.internalSettingsRepository = internalSettingsRepository;
  }

  /**
   * Takes a StateController and stores it under the name hideSpamBlockerRepository.
   */
  public static void injectHideSpamBlockerRepository(CidCallStateReceiver instance,
      StateController hideSpamBlockerRepository) {
    instance.hideSpamBlockerRepository = hideSpamBlockerRepository;
  }

  public static void injectDisableSpamBlockerRepository(CidCallStateReceiver instance,
      DisableSpamBlockerRepository disableSpamBlockerRepository) {
    instance.disableSpamBlockerRepository = disableSpamBlockerRepository;
  }

  /**
   * Stores the CidBlocker; it is the last field set by injectMembers.
   */
  public static void injectBlocker(CidCallStateReceiver instance, CidBlocker blocker) {
    instance.blocker = blocker;
  }
}
