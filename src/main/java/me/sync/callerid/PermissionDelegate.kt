/*
 * Runs the caller-ID setup permission flow as a chain of steps driven by verifyPermissions. Each
 * pass checks, in a fixed priority, the call-screening role, overlay permission,
 * notification-listener access, runtime permission groups shaped by remote-config modes, the
 * special and auto-start screens, and finally marks setup as granted. Callers ask for a pass
 * through requestVerifyPermissions, which emits into a state flow that is collected only after
 * watchPermissionFlows has been called. onResume, activity results, the overlay watcher and
 * notification events all feed that flow. Runtime requests go through PermissionX, with the bound
 * HostComponent and a settings dialog as the shared UI state.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment

import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.dialog.DefaultDialog
import com.safedk.android.utils.Logger

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update

import me.sync.callerid.CheckPermissionUseCase.PermissionsConstants
import me.sync.callerid.calls.common.getFragment
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.throttleFirst
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.sdkcallerid.R

/**
 * The two SdkSettingsRepository parameters are used for different things: appSettingsPreference
 * for local flags and sync, and sdkInternalSettingsRepository only for remoteConfig permission
 * modes.
 */
internal open class PermissionDelegate @Inject constructor(
    private val topSpammersManager: SpamBlockerHolder,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val notificationPermissionWatcher: BooleanEventFlow,
    private val phoneStateWatcher: CallerIdManager,
    private val callScreeningRoleDelegate: CallScreeningRoleManager,
    private val drawOnTopDelegate: DrawOnTopPermissionDelegate,
    private val notificationsAccessDelegate: NotificationListenerPermissionDelegate,
    private val appSettingsPreference: SdkSettingsRepository,
    private val sdkInternalSettingsRepository: SdkSettingsRepository,
    private val popupActivityController: CidSetupPopupActivityController,
    private val simCardManager: SimCardManager,
    private val analyticsTracker: AnalyticsTracker,
    private val isRegisteredUseCase: IsRegisteredUseCase,
    private val notificationListenerConfig: CidNotificationListenerConfig,
) : PermissionViewModel {

    // ======================================================================
    // Composition
    // ======================================================================

    private val contextScope = ReusableCallerIdScope.create()

    /**
     * Makes onResume skip its first call after construction or onDestroy. onDestroy sets it back
     * to true.
     */
    private var firstOnResume = true
    /**
     * Set by the notification watcher so that the next onResume does not start a second
     * verification right after the one it already requested.
     */
    private var askedDuringResume = false

    // ======================================================================
    // Flows
    // ======================================================================

    private val verifyPermissionsFlow = MutableStateFlow(Any())
    /**
     * Becomes true only in the final branch of verifyPermissions, and onDestroy sets it back to
     * false.
     */
    val permissionsGrantedState = MutableStateFlow(false)

    /**
     * Gives read-only access to the same state, so collectors see its current value at once.
     */
    val permissionsGrantedFlow: Flow<Boolean> = permissionsGrantedState
    override fun observePermissionsGranted(): Flow<Boolean> = throw NullPointerException()
    override val hasPermissionSetup: Boolean
        get() = throw NullPointerException()

    // ======================================================================
    // Settings dialog
    // ======================================================================

    private var settingsDialog: DefaultDialog? = null

    /**
     * Copied to a list once, at construction. askBasePermission subtracts groups from a local copy
     * and leaves this list unchanged.
     */
    private val basePermissions = PermissionsConstants.getRequiredPermissions().toList()
    /**
     * Used only by askContactsPermission. verifyPermissions declares a local with the same name
     * that hides this field.
     */
    private val contactsPermissions: List<String> = PermissionsConstants.contactsPermissions
    /**
     * The host UI. requireView throws while this is null, so every screen-showing method needs a
     * bound view.
     */
    override var view: HostComponent? = null
    /**
     * Guards against overlapping PermissionX batches. It is set just before the request, cleared
     * in the request callback and reset in onDestroy. If no callback arrives, later
     * askBasePermission calls are skipped until onDestroy.
     */
    private var basePermissionPending = false

    override val boundView: HostComponent?
        get() = view

    /**
     * Dismissing here keeps a settings dialog from outliving the host it was shown for.
     */
    override fun detachView() {
        view = null
        dismissSettingsDialog()
    }

    /**
     * Returns whatever openMiuiPermissionSettings returns. The toast is shown whenever that call
     * does not throw, even if it returns false. Any exception in the block leaves the result
     * false, and startSync runs on both paths.
     */
    override fun askSpecialPermission(): Boolean {
        val tag = "PermissionDelegate"
        Debug.Log.d(tag, "askSpecialPermission")

        var result = false
        try {
            result = RomUtils.openMiuiPermissionSettings(getActivityOrThrow())
            Toast.makeText(
                getContextOrThrow().applicationContext,
                R.string.cid_permissions_please_enable_permission_from_the_list,
                Toast.LENGTH_LONG
            ).show()
        } catch (ex: Exception) {
            Debug.Log.e("Error", "Error", ex)
        }

        appSettingsPreference.startSync()
        return result
    }

    /**
     * Tries createDefaultDialerIntent first and falls back to createAppSettingsIntent only if the
     * first attempt throws. The result is true when a launch completes without an exception.
     * startActivitySafely returns quietly on a null intent, so a null dialer intent still counts
     * as true and still shows the toast.
     */
    override fun askAutoStartPermission(): Boolean {
        val tag = "PermissionDelegate"
        Debug.Log.d(tag, "askAutoStartPermission")

        // The fixed product name in the resource string is replaced with the host application's
        // name before it is shown in either toast.
        val permissionMessage =
            CallerIdSdk.getString(R.string.cid_permissions_please_enable_autostart_permission)
                .replace(
                    "Calls.AI",
                    getSdkApplicationName(getContextOrThrow())
                )
        var result = false

        try {
            startActivitySafely(getActivityOrThrow(), checkPermissionUseCase.createDefaultDialerIntent())

            Toast.makeText(
                getContextOrThrow().applicationContext,
                permissionMessage,
                Toast.LENGTH_LONG
            ).show()
            result = true
        } catch (e: Exception) {
            Debug.Log.e("Error", "Error", e)
            try {
                val intent: Intent? = checkPermissionUseCase.createAppSettingsIntent()
                if (intent != null) {
                    startActivitySafely(getActivityOrThrow(), intent)

                    Toast.makeText(
                        getContextOrThrow().applicationContext,
                        permissionMessage,
                        Toast.LENGTH_LONG
                    ).show()
                    result = true
                }
            } catch (ex: Exception) {
                Debug.Log.e("Error", "Error", ex)
            }
        }

        // stopSync runs on every path, whether or not either launch succeeded.
        appSettingsPreference.stopSync()
        return result
    }

    /**
     * Builds the runtime permission batch from remote-config modes and launches one PermissionX
     * request. onForwardToSettings picks the settings dialog for permissions that can only be
     * granted in settings, and the request callback decides between re-verifying, showing a dialog
     * or screen, and cancelling setup.
     */
    fun askBasePermission() {

        // Re-entry guard, so a second verification pass while the system prompt is up does not
        // start another batch.
        if (basePermissionPending) {
            Debug.Log.d("PermissionDelegate", "askBasePermission -> skip")
            return
        }

        // Clears any settings dialog and the in-app permission screen before the system prompt
        // appears.
        dismissSettingsDialog()
        requireView().removePermissionsScreen()

        val fragment = getFragmentOrThrow()
        // Decides which settings dialog is used below and what happens after a permanent denial.
        // CallerIdSetupFragment uses the PermissionX scope dialog and the privacy-policy screen,
        // and other fragments use showSettingsDialog or cancelSetup.
        val isSetupFragment = fragment is CallerIdSetupFragment

        val request = PermissionX.init(fragment)

        // Only DoNotRequest mode removes its group from this batch. Required and Optional both
        // keep it here.
        var permissions = basePermissions
        // In limited mode the call-log extra permissions are never asked for in this batch.
        if (appSettingsPreference.isLimitedMode) {
            permissions -= PermissionsConstants.callLogExtraPermissions.toSet()
        }

        when (sdkInternalSettingsRepository.remoteConfig.contactsPermissionMode) {
            ContactsPermissionMode.Required -> { /* keep */
            }

            ContactsPermissionMode.DoNotRequest -> permissions -= PermissionsConstants.contactsPermissions.toSet()

            ContactsPermissionMode.NotRequired -> { /* keep */
            }
        }
        when (sdkInternalSettingsRepository.remoteConfig.phoneStatePermissionMode) {
            PhoneStatePermissionMode.Required -> { /* keep */
            }

            PhoneStatePermissionMode.DoNotRequest -> permissions -= PermissionsConstants.phonePermissions.toSet()

            PhoneStatePermissionMode.Optional -> { /* keep */
            }
        }

        // PermissionOrderComparator gives the batch a fixed order that does not depend on which
        // groups were removed above.
        permissions = permissions.sortedWith(PermissionOrderComparator<String>())

        Debug.Log.d(LOG_TAG, "askBasePermission : $permissions")

        // Mutable boxes shared by the two callbacks. onForwardToSettings writes them and the
        // request callback reads them to learn which dialog, if any, was already shown.
        val showOnForwardToSettingsDialog = Ref.BooleanRef()
        val showSettingsDialog = Ref.BooleanRef()
        val showScopeSettingsDialog = Ref.BooleanRef()

        // Set before launching the request, so a verification pass that runs while the prompt is
        // pending stops at the guard above.
        basePermissionPending = true

        // This analytics event fires only when the whole phone group is in the batch, meaning
        // phone mode is not DoNotRequest.
        if (permissions.containsAll(PermissionsConstants.phonePermissions)) {
            analyticsTracker.putValues("phone_calls_permission_clicked", null)
        }
        // PermissionX calls onForwardToSettings with permissions the user can now grant only in
        // system settings, and the request callback with the final result.
        request.permissions(permissions)
            .setDialogTintColor(whiteColor, whiteColor)
            .onForwardToSettings { scope, deniedList ->
                showOnForwardToSettingsDialog.element = true

                // Remote config is read once per callback, so every check below sees the same
                // modes.
                val isContactsRequired = isContactsRequired
                val isPhoneStateRequired = isPhoneStateRequired

                Debug.Log.v(
                    LOG_TAG,
                    "onForwardToSettings: isContactsRequired:$isContactsRequired :: " +
                            "isPhoneStateRequired:$isPhoneStateRequired :: deniedList: " + deniedList
                )

                // Exact set equality: a denied list made up of only the call-log extras means no
                // dialog, but the same extras plus any other permission do not match.
                val callLogExtraDenied =
                    deniedList.toHashSet() == PermissionsConstants.callLogExtraPermissions.toHashSet()

                // A denial is ignorable only when its group is not Required and the denied list is
                // exactly that group. Example: contacts NotRequired and only the contacts
                // permissions denied gives true. Contacts plus one phone permission denied gives
                // false.
                val contactsPermissionDenied =
                    !isContactsRequired && deniedList.toHashSet() == PermissionsConstants.contactsPermissions.toHashSet()
                val phoneStatePermissionDenied =
                    !isPhoneStateRequired && deniedList.toHashSet() == PermissionsConstants.phonePermissions.toHashSet()
                // Non-required groups are removed from what the dialog lists, so the user is sent
                // to settings only for permissions that block setup.
                var permissions: List<String> = deniedList
                if (!isContactsRequired) {
                    permissions -= PermissionsConstants.contactsPermissions.toSet()
                }
                if (!isPhoneStateRequired) {
                    permissions -= PermissionsConstants.phonePermissions.toSet()
                }
                // On API 33 and above, when the notification permission is the only one left, no
                // settings dialog is shown for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    permissions.isNotEmpty() &&
                    permissions.toHashSet() == PermissionsConstants.postNotificationPermissionsArray.toHashSet()
                ) {
                    Debug.Log.v(LOG_TAG, "onForwardToSettings onlyPostNotificationsMissing")
                    return@onForwardToSettings
                }
                // The dialog appears only if something remains after filtering and none of the
                // three ignorable exact-group denials apply.
                if (permissions.isNotEmpty() && !callLogExtraDenied && !contactsPermissionDenied && !phoneStatePermissionDenied) {
                    if (isSetupFragment) {
                        Debug.Log.v(LOG_TAG, "onForwardToSettings scope.showForwardToSettingsDialog")
                        showScopeSettingsDialog.element = true
                        // Any custom dialog is dismissed first so it does not stack under the
                        // PermissionX one.
                        dismissSettingsDialog()
                        scope.showForwardToSettingsDialog(
                            permissions,
                            getContextOrThrow().applicationContext.getString(R.string.cid_allow_all_in_settings),
                            getContextOrThrow().applicationContext.getString(R.string.cid_permissions_action_allow),
                            getContextOrThrow().applicationContext.getString(R.string.cid_permissions_action_deny)
                        )
                    } else {
                        showSettingsDialog.element = true

                        Debug.Log.v(LOG_TAG, "onForwardToSettings showSettingsDialog")
                        showSettingsDialog(fragment, permissions)
                    }
                }
            }
            .request { allGranted, grantedList, deniedList ->
                basePermissionPending = false
                // From now on verifyPermissions counts the NotRequired contacts group and the
                // Optional phone group as mandatory.
                phoneStateRequested = true
                callLogRequested = true

                Debug.Log.v(LOG_TAG, "request")
                val isContactsRequired = isContactsRequired
                val isPhoneStateRequired = isPhoneStateRequired
                val contactsPermissionDenied =
                    !isContactsRequired && deniedList.toHashSet() == PermissionsConstants.contactsPermissions.toHashSet()
                val phoneStatePermissionDenied =
                    !isPhoneStateRequired && deniedList.toHashSet() == PermissionsConstants.phonePermissions.toHashSet()

                // This fires when contacts are granted even if other permissions in the batch were
                // denied.
                if (allGranted || checkPermissionUseCase.isContactsPermitted()) {
                    analyticsTracker.putValues("phone_calls_permission_enabled", null)
                }

                // Failure branch: something was denied and the denial is not an ignorable exact
                // optional group.
                if (!allGranted && !contactsPermissionDenied && !phoneStatePermissionDenied) {
                    // onForwardToSettings ran, so a dialog or cancel decision is needed. The setup
                    // fragment moves to the privacy-policy screen. Another fragment with no dialog
                    // shown cancels setup, and if a dialog was shown its buttons decide.
                    if (showOnForwardToSettingsDialog.element) {
                        if (isSetupFragment) {
                            Debug.Log.v(LOG_TAG, "request: onShowPrivacyPolicy")
                            requireView().showPrivacyPolicyScreen()
                        } else if (!showSettingsDialog.element && !showScopeSettingsDialog.element) {
                            Debug.Log.v(LOG_TAG, "request: setCanceled")
                            (fragment as BaseCallerIdSetupFragment).cancelSetup(CidSetupCanceledWhenStep.AskBasePermission)
                        } else {
                            // Already handled in scope¯\_(ツ)_/¯
                            Debug.Log.v(LOG_TAG, "request: setCanceled: skip -> setCanceled")
                        }
                    } else {
                        // The settings flow was not entered, so the custom dialog is shown with
                        // the denied list minus non-required groups.
                        Debug.Log.v(LOG_TAG, "request: showSettingsDialog")
                        var permissions: List<String> = deniedList
                        if (!isContactsRequired) {
                            permissions -= PermissionsConstants.contactsPermissions.toSet()
                        }
                        if (!isPhoneStateRequired) {
                            permissions -= PermissionsConstants.phonePermissions.toSet()
                        }
                        showSettingsDialog(fragment, permissions)
                    }
                } else {
                    // Success or ignorable denial. An ignorable denial verifies directly, and full
                    // success goes through the throttled flow.
                    Debug.Log.d(LOG_TAG, "askBasePermission granted -> verifyPermissions")
                    if (contactsPermissionDenied && !isContactsRequired) {
                        verifyPermissions()
                    } else if (phoneStatePermissionDenied && !isPhoneStateRequired) {
                        verifyPermissions()
                    } else {
                        requestVerifyPermissions()
                    }
                }
            }
    }

    /**
     * Asks for the contacts group alone. It has no pending guard and does not set
     * callLogRequested.
     */
    fun askContactsPermission() {
        val tag = "PermissionDelegate"
        Debug.Log.d(tag, "askContactsPermission")
        requireView().removePermissionsScreen()

        val fragment = getFragmentOrThrow()
        PermissionX.init(fragment)
            .permissions(contactsPermissions)
            .setDialogTintColor(whiteColor, whiteColor)
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(
                    LOG_TAG,
                    "askContactsPermission: onForwardToSettings: $deniedList"
                )

                // Same ignorable rule as in askBasePermission, for contacts only.
                val contactsPermissionDenied =
                    !isContactsRequired &&
                            deniedList.toHashSet() == PermissionsConstants.contactsPermissions.toHashSet()

                // Only contacts were requested, so when contacts are not Required this list is
                // empty.
                val permissions = if (!isContactsRequired) {
                    deniedList - PermissionsConstants.contactsPermissions.toSet()
                } else {
                    deniedList
                }

                // The scope dialog appears only for a partial contacts denial, because an
                // exact-group denial of a non-required group is ignored.
                if (deniedList.isNotEmpty() && !contactsPermissionDenied) {
                    runOnMainThread {
                        scope.showForwardToSettingsDialog(
                            permissions,
                            getContextOrThrow().applicationContext.getString(R.string.cid_allow_all_in_settings),
                            getContextOrThrow().applicationContext.getString(R.string.cid_permissions_action_allow),
                            getContextOrThrow().applicationContext.getString(R.string.cid_permissions_action_deny)
                        )
                    }
                }
            }
            .request { allGranted, grantedList, deniedList ->
                phoneStateRequested = true

                // Copied once so that both checks below use the same mode.
                val isContactsRequired = isContactsRequired
                val contactsPermissionDenied =
                    !isContactsRequired &&
                            deniedList.toHashSet() == PermissionsConstants.contactsPermissions.toHashSet()

                // A denial is only logged here; no re-verification is triggered from this
                // callback.
                if (!allGranted && !contactsPermissionDenied) {
                    Debug.Log.d(tag, "askContactsPermission -> Denied")
                } else {
                    Debug.Log.d(tag, "askContactsPermission granted -> verifyPermissions")
                    if (contactsPermissionDenied && !isContactsRequired) {
                        verifyPermissions()
                    } else {
                        requestVerifyPermissions()
                    }
                }
            }
    }

    /**
     * Both flags start false and onDestroy does not reset them. Once set, they make
     * verifyPermissions require the Optional contacts and phone groups for the rest of this
     * instance's life.
     */
    private var phoneStateRequested = false
    /**
     * Gates the Optional phone group in verifyPermissions. Only askBasePermission sets it, while
     * phoneStateRequested is set by both request methods.
     */
    private var callLogRequested = false

    /**
     * Resolved from resources on every access, so it needs a context each time it is read.
     */
    private val whiteColor: Int
        get() = getContextOrThrow().applicationContext.getColor(R.color.cid_white)

    /**
     * Reads remote config live on every access, which is why the callbacks copy it into locals.
     */
    private val isContactsRequired: Boolean
        get() = sdkInternalSettingsRepository.remoteConfig.contactsPermissionMode == ContactsPermissionMode.Required

    private val isPhoneStateRequired: Boolean
        get() = sdkInternalSettingsRepository.remoteConfig.phoneStatePermissionMode == PhoneStatePermissionMode.Required

    /**
     * Must run before requestVerifyPermissions has any effect, because it launches the collector.
     * Calling it again adds a second collector, so each request would then run verifyPermissions
     * twice.
     */
    fun watchPermissionFlows() {
        val drawOnTopDelegate = getDrawOnTopDelegate()
        drawOnTopDelegate.watchOverlayPermissions()
        drawOnTopDelegate.watchOverlayPermissionGranted {
            requestVerifyPermissions()
        }
        // Launched in contextScope, which onDestroy clears.
        watchVerifyPermissionsRequest()
        watchNotificationsRequest()
    }

    /**
     * Resets per-session state. phoneStateRequested, callLogRequested and askedDuringResume keep
     * their values.
     */
    fun onDestroy() {
        Debug.Log.d(LOG_TAG, "onDestroy")
        dismissSettingsDialog()
        permissionsGrantedState.update { false }
        // Setup is marked not done until the notification-access result sets it again.
        appSettingsPreference.setSetupDone(false)
        getDrawOnTopDelegate().onDestroy()

        contextScope.clear()

        // The next session will skip its first onResume again.
        firstOnResume = true
        basePermissionPending = false
    }

    /**
     * Open so a subclass can replace how the auto-start step is presented.
     */
    open fun showAutoStartScreen() {
        Debug.Log.v(LOG_TAG, "request: onShowSpecialPermissionsScreen")
        requireView().showAutoStartPermissionScreen()
    }

    /**
     * Open hook for the special-permissions step, used when the permission editor is available.
     */
    open fun showSpecialPermissionsScreen() {
        Debug.Log.v(LOG_TAG, "request: onShowSpecialPermissionsScreen")
        requireView().showSpecialPermissionsScreen()
    }

    /**
     * Each call performs at most one step: the first matching branch wins. The chain moves on only
     * when a result callback, onResume or a watcher calls it again.
     */
    fun verifyPermissions() {
        dismissSettingsDialog()
        // Skips the pass unless the fragment this delegate works with is the one getFragment
        // reports for the activity.
        if (getFragment(getActivityOrThrow()) != getFragmentOrThrow()) {
            Debug.Log.d(LOG_TAG, "verifyPermissions -> skip")
            return
        }
        Debug.Log.d(LOG_TAG, "verifyPermissions")
        // Step 1: with notifications enabled and call screening not yet supported, ask for the
        // role. In trial mode this happens only once draw-on-top is enabled.
        if (appSettingsPreference.isNotificationsEnabled && !callScreeningRoleDelegate.isCallScreeningSupported() &&
            (!appSettingsPreference.isTrialActive || appSettingsPreference.isDrawOnTopEnabled)
        ) {
            Debug.Log.v(LOG_TAG, "verifyPermissions: AskCallerIdRole")
            // The return value is only logged. The outcome arrives through onActivityResult with
            // the call-screening request code.
            val requestConfirmShowing = callScreeningRoleDelegate.requestCallScreeningRole(getFragmentOrThrow())
            if (requestConfirmShowing) {
                Debug.Log.v(LOG_TAG, "verifyPermissions: AskCallerIdRole: $requestConfirmShowing")
            }
        } else if (!getDrawOnTopDelegate().isOverlayPermissionGranted() &&
            (notificationsAccessDelegate.notificationListenerConfig.isNotificationAccessRequired || !appSettingsPreference.isRetryNeeded()) &&
            (
                    !appSettingsPreference.isDrawOnTopEnabled ||
                            appSettingsPreference.isNotificationsEnabled ||
                            (appSettingsPreference.isDrawOnTopEnabled && notificationListenerConfig.useNotificationLister)
                    )
        ) {
            Debug.Log.v(LOG_TAG, "verifyPermissions: AskDrawOnTop")
            // On API 30 and above the host shows its own explanation screen first. Below that, the
            // delegate asks for the overlay permission directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                showDrawOnTopPermissionScreen()
            } else {
                getDrawOnTopDelegate().askOverlayPermission(getFragmentOrThrow())
            }
        } else if (
            notificationsAccessDelegate.notificationListenerConfig.useNotificationLister &&
            !NotificationListenerUtils.isNotificationListenerEnabled(notificationsAccessDelegate.context) &&
            CidNotificationListenerDelegate.connectedService == null &&
            (notificationsAccessDelegate.notificationListenerConfig.isNotificationAccessRequired || !appSettingsPreference.isOnboardingDone)
        ) {
            Debug.Log.v(LOG_TAG, "verifyPermissions: AskNotificationAccess")
            // After onboarding, missing access cancels setup instead of opening settings.
            if (appSettingsPreference.isOnboardingDone) {
                appSettingsPreference.setSetupDone(false)
                (getFragmentOrThrow() as BaseCallerIdSetupFragment).cancelSetup(CidSetupCanceledWhenStep.NotificationAccess)
            } else {
                val fragment = getFragmentOrThrow()
                val useNotificationLister =
                    notificationsAccessDelegate.notificationListenerConfig.useNotificationLister
                if (useNotificationLister) {
                    // The request code sends the result to the notifications branch of
                    // onActivityResult, which hides the popup and verifies again.
                    // CidNotificationListenerService is used when the config names no class.
                    startActivityForResultSafely(
                        fragment,
                        NotificationListenerUtils.createNotificationListenerSettingsIntent(
                            notificationsAccessDelegate.context,
                            notificationsAccessDelegate.notificationListenerConfig.listerServiceClass
                                ?: CidNotificationListenerService::class.java
                        ),
                        REQUEST_CODE_NOTIFICATIONS_ACCESS
                    )
                    // Shown over the settings screen and hidden in onActivityResult.
                    notificationsAccessDelegate.popupActivityController.showPopupActivity(
                        notificationsAccessDelegate.context,
                        2
                    )
                }
            }
        } else {
            // This builds the set still treated as mandatory. Call log counts only in draw-on-top
            // mode. Required groups always count and DoNotRequest groups never do. Optional
            // contacts count only once phoneStateRequested is set, and Optional phone only once
            // callLogRequested is set. Example: with contacts Optional, the first pass ignores
            // contacts; after an askBasePermission result they are checked.
            var callLogPermissions = if (appSettingsPreference.isDrawOnTopEnabled) {
                PermissionsConstants.callLogPermissions
            } else {
                emptyList()
            }
            var contactsPermissions = PermissionsConstants.contactsPermissions
            when (sdkInternalSettingsRepository.remoteConfig.contactsPermissionMode) {
                ContactsPermissionMode.NotRequired -> if (!phoneStateRequested) {
                    contactsPermissions = emptyList()
                }

                ContactsPermissionMode.Required -> { /* keep */
                }

                ContactsPermissionMode.DoNotRequest -> contactsPermissions = emptyList()
            }

            var phonePermissions = PermissionsConstants.phonePermissions
            when (sdkInternalSettingsRepository.remoteConfig.phoneStatePermissionMode) {
                PhoneStatePermissionMode.Optional -> if (!callLogRequested) {
                    phonePermissions = emptyList()
                }

                PhoneStatePermissionMode.Required -> { /* keep */
                }

                PhoneStatePermissionMode.DoNotRequest -> phonePermissions = emptyList()
            }
            // One check over the union of the groups that currently count as mandatory. Any
            // missing permission restarts the runtime batch.
            if (!checkPermissionUseCase.hasPermissions(contactsPermissions + phonePermissions + callLogPermissions)) {
                Debug.Log.v(LOG_TAG, "verifyPermissions: AskBasePermissions")
                // Counters are reset before a new runtime batch.
                appSettingsPreference.resetCounters()
                askBasePermission()
            } else if (appSettingsPreference.isDrawOnTopEnabled &&
                !appSettingsPreference.isNotificationsEnabled &&
                !checkPermissionUseCase.isCallScreeningSupported() &&
                sdkInternalSettingsRepository.remoteConfig.contactsPermissionMode != ContactsPermissionMode.DoNotRequest &&
                !phoneStateRequested
            ) {
                // Runs only in draw-on-top mode without notifications or call-screening support,
                // and only until a request method has set phoneStateRequested.
                Debug.Log.v(LOG_TAG, "verifyPermissions: AskContacts")
                askContactsPermission()
            } else if (!checkPermissionUseCase.isPermissionEditorUnavailable()) {
                // Shown whenever the permission editor is available, so the chain waits here until
                // the check reports it unavailable.
                Debug.Log.v(LOG_TAG, "verifyPermissions 5")
                showSpecialPermissionsScreen()
            } else if (!checkPermissionUseCase.isAutoStartUnavailable()) {
                Debug.Log.d(LOG_TAG, "verifyPermissions 6")
                showAutoStartScreen()
            } else {
                // Final step: restart sync, tell the collaborators, then publish the granted
                // state.
                Debug.Log.v(LOG_TAG, "verifyPermissions 7")
                // Stopping before starting makes sync restart even if it was already running.
                appSettingsPreference.stopSync()
                appSettingsPreference.startSync()
                simCardManager.onPermissionsGranted()
                topSpammersManager.onSetupCompleted()
                // Listeners are notified only when contacts are permitted and phoneStateWatcher
                // reports permission. The granted state is set either way.
                if (checkPermissionUseCase.isContactsPermitted()) {
                    if (phoneStateWatcher.isPermitted) {
                        verifyMain()
                        for (listener in phoneStateWatcher.listeners) {
                            listener.onStateChanged()
                        }
                    }
                }
                // This is the only place that sets the granted state to true.
                permissionsGrantedState.update { true }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to choose. Allow opens this app's details
     * settings, and if that fails the setup finishes with an error. Deny cancels setup. Both paths
     * cast the fragment to BaseCallerIdSetupFragment.
     */
    fun showSettingsDialog(fragment: Fragment, deniedList: List<String>) {
        // Only one custom dialog is tracked at a time, so an older one is closed first.
        dismissSettingsDialog()
        val dialog = DefaultDialog(
            getActivityOrThrow(),
            deniedList,
            getContextOrThrow().applicationContext.getString(R.string.cid_allow_all_in_settings),
            getContextOrThrow().applicationContext.getString(R.string.cid_permissions_action_allow),
            getContextOrThrow().applicationContext.getString(R.string.cid_permissions_action_deny),
            whiteColor, whiteColor
        )
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val positiveButton = dialog.positiveButton
        val negativeButton = dialog.negativeButton

        positiveButton.isClickable = true
        positiveButton.setOnClickListener {
            dialog.dismiss()
            try {
                // Opens this package's app-details screen, where the user can switch permissions
                // on by hand.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)

                val uri = Uri.fromParts("package", getActivityOrThrow().packageName, null)
                intent.data = uri

                // An exception from the launch finishes setup with an error instead of leaving the
                // user in a dialog that is already closed.
                startActivitySafely(getActivityOrThrow(), intent)
            } catch (e: Exception) {
                (fragment as BaseCallerIdSetupFragment).finishWithError()
            }
        }
        // The negative button may be null. In that case only the positive path exists.
        if (negativeButton != null) {
            negativeButton.isClickable = true
            negativeButton.setOnClickListener {
                dialog.dismiss()
                (fragment as BaseCallerIdSetupFragment).cancelSetup(CidSetupCanceledWhenStep.AskBasePermissionSettingsDialog)
            }
        }
        // Stored so that dismissSettingsDialog, detachView and onDestroy can close it. The dismiss
        // listener clears the field however the dialog closes.
        settingsDialog = dialog
        dialog.setOnDismissListener {
            Debug.Log.v(LOG_TAG, "showSettingsDialog: dismissed")
            settingsDialog = null
        }
    }

    /**
     * Open hook. This implementation only asks the host to show its draw-on-top screen.
     */
    open fun showDrawOnTopPermissionScreen(doNotRequestOnResume: Boolean = false) {
        Debug.Log.v(LOG_TAG, "request: onShowDrawOnTopPermissionScreen")
        requireView().showDrawOnTopPermissionScreen()
    }

    /**
     * Routes results by request code. Every branch ends by re-verifying, showing a screen or
     * cancelling setup, except an overlay result that is neither granted nor cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Debug.Log.d("PermissionDelegate", "onActivityResult $requestCode $resultCode $intent")
        // Overlay result: granted leads to analytics and a new verification, and a cancel without
        // a grant shows the screen again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            requestCode == REQUEST_CODE_OVERLAY_PERMISSION
        ) {
            Debug.Log.d("PermissionDelegate", "onActivityResult : OVERLAY_PERMISSION")
            popupActivityController.hidePopupActivity()
            if (getDrawOnTopDelegate().isOverlayPermissionGranted()) {
                analyticsTracker.putValues("draw_over_permission_enabled", null)
                Debug.Log.d(
                    "PermissionDelegate",
                    "onActivityResult : OVERLAY_PERMISSION : Got an overlay permission"
                )
                requestVerifyPermissions()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Debug.Log.d("PermissionDelegate", "onActivityResult : OVERLAY_PERMISSION : Canceled")
                showDrawOnTopPermissionScreen(true)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            requestCode == REQUEST_CODE_CALL_SCREENING_PERMISSION
        ) {
            if (resultCode == Activity.RESULT_OK) {
                appSettingsPreference.setDrawOnTopEnabled(false)
                Debug.Log.d("PermissionDelegate", "CALL_SCREENING_PERMISSION : granted")
                requestVerifyPermissions()
            } else {
                appSettingsPreference.setDrawOnTopEnabled(true)
                Debug.Log.d("PermissionDelegate", "CALL_SCREENING_PERMISSION : not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (appSettingsPreference.isRetryNeeded()) {
                        requestVerifyPermissions()
                    } else if (!getDrawOnTopDelegate().isOverlayPermissionGranted()) {
                        showDrawOnTopPermissionScreen()
                    } else {
                        (getFragmentOrThrow() as BaseCallerIdSetupFragment)
                            .cancelSetup(CidSetupCanceledWhenStep.CallScreeningRoleRequest)
                    }
                } else {
                    requestVerifyPermissions()
                }
            }
        } else if (requestCode == REQUEST_CODE_NOTIFICATIONS_ACCESS) {
            popupActivityController.hidePopupActivity()
            appSettingsPreference.setSetupDone(true)
            val context = notificationsAccessDelegate.context
            val isNotificationListenerEnabled = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                val cn = Settings.Secure.getString(
                    context.contentResolver,
                    "enabled_notification_listeners"
                )
                // Substring match of the package name in the secure setting's string, used on API
                // 23 and below.
                cn?.contains(context.packageName) == true
            } else {
                val enabledListeners =
                    NotificationManagerCompat.getEnabledListenerPackages(context)
                enabledListeners.contains(context.packageName)
            }
            if (isNotificationListenerEnabled) {
                analyticsTracker.putValues("notification_permission_enabled", null)
            } else if (CidNotificationListenerDelegate.connectedService != null) {
                analyticsTracker.putValues("notification_permission_enabled", null)
            }
            Debug.Log.d("PermissionDelegate", "REQUEST_CODE_NOTIFICATIONS_ACCESS : not granted")
            requestVerifyPermissions()
        }
    }

    /**
     * drop(1) skips the value the state flow holds when collection starts, so a request made
     * before watchPermissionFlows never triggers a pass. Later values pass through throttleFirst
     * with a 100 ms window.
     */
    private fun watchVerifyPermissionsRequest() {
        Debug.Log.d(LOG_TAG, "watchVerifyPermissionsRequest")

        verifyPermissionsFlow.drop(1)
            .throttleFirst(100L, TimeUnit.MILLISECONDS)
            .doOnNext { verifyPermissions() }
            .launchIn(contextScope)
    }

    /**
     * take(1) reacts only to the first true event. Later notification changes are ignored until
     * the watcher is launched again.
     */
    private fun watchNotificationsRequest() {
        Debug.Log.d(LOG_TAG, "watchNotificationsRequest")
        notificationPermissionWatcher.publicEvents
            .filter { notificationsEnabled: Boolean -> notificationsEnabled }
            .take(1)
            .doOnNext {
                // Set before requesting, so the onResume that follows a return from settings does
                // not verify a second time.
                askedDuringResume = true
                requestVerifyPermissions()
            }
            .launchIn(contextScope)
    }

    /**
     * Acts only while this delegate's fragment is current and a stored key exists. The first
     * resume is skipped, a resume after a notification-driven request is skipped once, and any
     * other resume re-verifies.
     */
    override fun onResume() {
        Debug.Log.d(LOG_TAG, "onResume")
        if (getFragment(getActivityOrThrow()) == getFragmentOrThrow() && isRegisteredUseCase.hasStoredKey()) {
            if (firstOnResume) {
                Debug.Log.d(LOG_TAG, "onResume : firstOnResume-> skip")
                firstOnResume = false
            } else if (askedDuringResume) {
                Debug.Log.d(LOG_TAG, "onResume : doNotRequestOnResume-> skip")
                askedDuringResume = false
            } else {
                Debug.Log.d(LOG_TAG, "onResume -> verifyPermissions")
                requestVerifyPermissions()
            }
        } else {
            Debug.Log.d(LOG_TAG, "onResume -> skip")
        }
    }

    /**
     * tryEmit on a MutableStateFlow always succeeds. A fresh Any() is never equal to the previous
     * value, so every request changes the state.
     */
    override fun requestVerifyPermissions() {
        Debug.Log.d(
            LOG_TAG, "onVerifyPermissions: " +
                    "phoneStatePermissionMode:${sdkInternalSettingsRepository.remoteConfig.contactsPermissionMode} " +
                    ":: phoneStatePermissionMode:${sdkInternalSettingsRepository.remoteConfig.phoneStatePermissionMode}"
        )
        verifyPermissionsFlow.tryEmit(Any())
    }

    /**
     * Only the draw-on-top delegate is told about the pause.
     */
    override fun onPause() {
        Debug.Log.d(LOG_TAG, "onPause $this")
        getDrawOnTopDelegate().onPause()
    }

    /**
     * Does nothing when no dialog is tracked.
     */
    private fun dismissSettingsDialog() {
        settingsDialog?.dismiss()
        settingsDialog = null
    }

    /**
     * Used by every method that shows a screen, so those methods throw after detachView.
     */
    private fun requireView(): HostComponent {
        return view ?: throw IllegalStateException("View isn't bounded")
    }

    /**
     * Open so a subclass can supply another delegate. Every use in this class goes through this
     * getter instead of the field.
     */
    open fun getDrawOnTopDelegate(): DrawOnTopPermissionDelegate = drawOnTopDelegate

    private companion object {
        /**
         * A null intent returns quietly. Exceptions from startActivity reach the caller, and every
         * caller here catches them.
         */
        private fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            context.startActivity(intent)
        }

        /**
         * The result comes back through the fragment to onActivityResult with this request code.
         */
        private fun startActivityForResultSafely(
            fragment: Fragment,
            intent: Intent?,
            requestCode: Int
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) return
            @Suppress("DEPRECATION") fragment.startActivityForResult(intent, requestCode)
        }

        private const val LOG_TAG = "PermissionDelegate"

        /**
         * These codes tell the branches of onActivityResult apart, so the three values must stay
         * distinct.
         */
        private const val REQUEST_CODE_OVERLAY_PERMISSION = 40312
        private const val REQUEST_CODE_CALL_SCREENING_PERMISSION = 12321
        private const val REQUEST_CODE_NOTIFICATIONS_ACCESS = 12421
    }
}
