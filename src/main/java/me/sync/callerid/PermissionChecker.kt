/*
 * Answers permission and device-setup questions by checking runtime permissions, the call
 * screening role, notification access and overlay rights against the application context and the
 * flags in SdkSettingsRepository. checkRequirements gathers single checks as pairs of a pass flag
 * and a log line, then folds them into one CidRequirementsMetResult. The list-based checks go
 * through checkPermission, which in limited mode may report an undeclared extra call-log
 * permission as satisfied. The auto-start and permission-editor checks build manufacturer- or
 * MIUI-specific intents and treat a settings screen that no activity resolves as unavailable, so
 * isFullyConfigured can pass once those screens are absent or skipped.
 */
package me.sync.callerid

import android.Manifest
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.CidRequirementsMetResult

/**
 * CidCallerIdApiManager is reached through a Provider and fetched only inside checkRequirements.
 */
class PermissionChecker @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val appSettingsRepository: SdkSettingsRepository,
    private val callerIdApiManager: Provider<CidCallerIdApiManager>,
): CheckPermissionUseCase {

    /**
     * The context parameter shadows the injected field: the overlay check uses the injected
     * application context, while the notification-access checks use the passed one. Entries added
     * as plain true only record which branch ran, such as "contact permission NOT required", and
     * cannot fail the result.
     */
    override fun checkRequirements(context: Context): CidRequirementsMetResult {


        val lineSeparator = System.lineSeparator()

        // Each pair is (must be true, log line); the order of additions is the order of lines in
        // the joined text.
        val requirements = mutableListOf<Pair<Boolean, String>>()

        val isRegistered = callerIdApiManager.get().isRegistered()
        requirements += isRegistered to "isRegistered: $isRegistered"

        val isOverdrawPermissionGranted = ErrorLogger.canDrawOverlays(this.context)
        requirements += isOverdrawPermissionGranted to "isOverdrawPermissionGranted: $isOverdrawPermissionGranted"


        // Contacts and phone-state checks run only for a registered client; an unregistered one
        // already fails through the isRegistered entry.
        if (isRegistered) {

            if (appSettingsRepository.remoteConfig.contactsPermissionMode == ContactsPermissionMode.Required) {
                requirements += true to "contact permission required"

                val isContactPermissionGranted = isContactsPermissionGranted()
                requirements += isContactPermissionGranted to "isContactPermissionGranted: $isContactPermissionGranted"

            } else {
                requirements += true to "contact permission NOT required"
            }

            if (appSettingsRepository.remoteConfig.phoneStatePermissionMode == PhoneStatePermissionMode.Required)  {
                requirements += true to "phone state permission required"

                val isPhoneStatePermissionGranted = isPhoneStatePermissionGranted()
                requirements += isPhoneStatePermissionGranted to "isPhoneStatePermissionGranted: $isPhoneStatePermissionGranted"
            } else {
                requirements += true to "phone state permission NOT required"
            }
        }

        when (CallerIdSdkApiImpl.getInstance().dependencies.applicationType()) {
            CidApplicationType.General -> {
                // Up to API 23 the secure setting holds the enabled listeners as one string, so
                // the package name is matched as a substring and a null setting counts as not
                // enabled; later versions ask NotificationManagerCompat for the enabled listener
                // packages.
                val isNotificationAccessEnabled = if (Build.VERSION.SDK_INT <= 23) {
                    val pkgName = context.packageName
                    val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
                    flat != null && flat.contains(pkgName)
                } else {
                    val listeners = NotificationManagerCompat.getEnabledListenerPackages(context)
                    listeners.contains(context.packageName)
                }

                requirements += isNotificationAccessEnabled to "isNotificationAccessEnabled: $isNotificationAccessEnabled"
            }
            // Same notification-listener check as the General branch.
            CidApplicationType.Game -> {
                val isNotificationAccessEnabled = if (Build.VERSION.SDK_INT <= 23) {
                    val pkgName = context.packageName
                    val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
                    flat != null && flat.contains(pkgName)
                } else {
                    val listeners = NotificationManagerCompat.getEnabledListenerPackages(context)
                    listeners.contains(context.packageName)
                }

                requirements += isNotificationAccessEnabled to "isNotificationAccessEnabled: $isNotificationAccessEnabled"
            }
            // In limited mode only the call screening role counts; otherwise the call-log line is
            // informational and, when READ_CALL_LOG is missing, the role entry decides. Example:
            // full mode, no call log, role held leaves this block passing.
            CidApplicationType.CallerId -> {
                fun isCallLogNotRequired(): Boolean {
                    return appSettingsRepository.isLimitedMode()
                }

                if (isCallLogNotRequired()) {
                    val hasCallScreeningRole = hasCallScreeningRole()
                    requirements += hasCallScreeningRole to "hasCallScreeningRole: $hasCallScreeningRole"
                } else {
                    val isCallLogPermissionGranted = isCallLogPermissionGranted()
                    requirements += true to "isCallLogPermissionGranted: $isCallLogPermissionGranted"

                    // The screening role is checked only as a fallback when call log permission is
                    // missing, and its entry then decides the overall result.
                    if (!isCallLogPermissionGranted) {
                        val hasCallScreeningRole = hasCallScreeningRole()
                        requirements += hasCallScreeningRole to "hasCallScreeningRole: $hasCallScreeningRole"
                    }
                }
            }
            else -> {}
        }

        // all{} gives true only when no collected flag is false; the text joins every log line
        // with the platform line separator.
        return CidRequirementsMetResult(
            requirements.all { it.first },
            requirements.joinToString(lineSeparator) { it.second },
        )
    }

    /**
     * Returns an intent for the vivo permission detail screen with this package name as the extra,
     * or null on any other manufacturer; whether the screen resolves is not checked here.
     */
    override fun getVivoPermissionIntent(): Intent? {
        return when {
            "vivo".equals(Build.MANUFACTURER, ignoreCase = true) -> {
                val intent = Intent()
                intent.component = ComponentName(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity",
                )
                intent.putExtra("packagename", context.packageName)
                intent
            }
            else -> null
        }
    }

    override fun isContactsPermissionGranted(): Boolean {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        return granted == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Role-based call screening exists from Android Q (API 29); earlier versions and a missing
     * RoleManager both yield false.
     */
    override fun hasCallScreeningRole(): Boolean = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            val roleManager = context.getSystemService(RoleManager::class.java)
            roleManager?.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) == true
        }
        else -> false
    }

    /**
     * Below API 33 the NotificationManagerCompat flag is used, and any exception is logged and
     * treated as enabled; from 33 each post-notification permission must be granted.
     */
    override fun areNotificationsEnabled2(): Boolean = when {
        Build.VERSION.SDK_INT < 33 -> {
            try {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                true
            }
        }
        else -> {
            CheckPermissionUseCase.PermissionsConstants.postNotificationPermissionsArray.all { checkPermission(it, true) }
        }
    }

    override fun isPhoneStatePermissionGranted(): Boolean =
        CheckPermissionUseCase.PermissionsConstants.phonePermissions.all { checkPermission(it, true) }

    /**
     * True only when base permissions are granted and both the permission editor and auto-start
     * screens are unavailable or skipped in settings.
     */
    override fun isFullyConfigured(): Boolean {
        return areBasePermissionsGranted() && isPermissionEditorUnavailable() && isAutoStartUnavailable()
    }

    /**
     * Below API 29 it reports ready; with draw-on-top enabled it reports not ready whatever the
     * role; otherwise it follows hasCallScreeningRole.
     */
    override fun isCallScreeningReady(): Boolean {
        if (Build.VERSION.SDK_INT < 29) return true
        if (appSettingsRepository.isDrawOnTopEnabled()) return false
        return hasCallScreeningRole()
    }

    /**
     * A skipped auto-start step counts as unavailable; otherwise the screen is unavailable when no
     * activity resolves the intent. Any exception yields false, which keeps isFullyConfigured
     * false.
     */
    override fun isAutoStartUnavailable(): Boolean {
        return try {
            if (appSettingsRepository.isAutoStartSkipped()) {
                true
            } else {
                val intent = getAutoStartIntent()
                val list = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                list.isEmpty()
            }
        } catch (_: Exception) {
            false
        }
    }

    override fun isLimitedMode(): Boolean = appSettingsRepository.isLimitedMode()

    /**
     * ANSWER_PHONE_CALLS was added in API 26, so older versions report it as granted.
     */
    override fun isAnswerPhoneCallsGranted(): Boolean
            = Build.VERSION.SDK_INT < 26 || ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED

    /**
     * List minus Set drops every occurrence of the excluded permissions; for example required [A,
     * B, C] minus {B} leaves only A and C to check.
     */
    override fun areBasePermissionsGranted(): Boolean {
        val requiredPermissions = CheckPermissionUseCase.PermissionsConstants.allRequiredPermissionsArray.toList() - CheckPermissionUseCase.PermissionsConstants.contactsPermissions.toSet() -
                CheckPermissionUseCase.PermissionsConstants.callLogPermissions.toSet() - CheckPermissionUseCase.PermissionsConstants.phonePermissions.toSet()
        return requiredPermissions.all { checkPermission(it, true) }
    }

    /**
     * A component is set only for the listed manufacturers, compared case-insensitively; any other
     * maker gets an empty Intent, which isAutoStartUnavailable then queries.
     */
    override fun getAutoStartIntent(): Intent {
        val intent = Intent()
        val manufacturer = Build.MANUFACTURER
        when {
            "xiaomi".equals(manufacturer, ignoreCase = true) -> intent.component =
                ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity",
                )
            "oppo".equals(manufacturer, ignoreCase = true) -> intent.component =
                ComponentName(
                    "com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity",
                )
            "vivo".equals(manufacturer, ignoreCase = true) -> intent.component =
                ComponentName(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
                )
            "Letv".equals(manufacturer, ignoreCase = true) -> intent.component =
                ComponentName(
                    "com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity",
                )
            "Honor".equals(manufacturer, ignoreCase = true) -> intent.component =
                ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity",
                )
        }
        return intent
    }

    /**
     * Mirrors isAutoStartUnavailable for the permission-editor intent: a skipped step counts as
     * unavailable, and an exception as false.
     */
    override fun isPermissionEditorUnavailable(): Boolean {
        return try {
            if (appSettingsRepository.isSpecialPermissionsSkipped()) {
                true
            } else {
                val intent = getPermissionSettingsIntent()
                val list = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                list.isEmpty()
            }
        } catch (_: Exception) {
            false
        }
    }

    override fun isCallLogPermissionGranted(): Boolean {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
        return granted == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only MIUI gets a specific intent: version 5 opens the app details page, 6 and 7 the security
     * center permission editor for this package, 8 or higher the factory intent. Non-MIUI devices
     * and other versions fall through to an empty Intent.
     */
    fun getPermissionSettingsIntent(): Intent {
        var settingsIntent: Intent? = null

        if (RomUtils.isMiui.value) {
            when (SettingsIntentFactory.miuiVersion.value) {
                5 -> {
                    settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    settingsIntent.data = Uri.fromParts("package", context.packageName, null)
                }
                6 -> {
                    settingsIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
                    settingsIntent.setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity",
                    )
                    settingsIntent.putExtra("extra_pkgname", context.packageName)
                }
                7 -> {
                    settingsIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
                    settingsIntent.setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity",
                    )
                    settingsIntent.putExtra("extra_pkgname", context.packageName)
                }
                in 8..Int.MAX_VALUE -> {
                    settingsIntent = SettingsIntentFactory.createIntent(context)
                }
            }
        }

        return settingsIntent ?: Intent()
    }

    /**
     * Checks every required permission except those listed; an empty exception list checks all of
     * them.
     */
    override fun arePermissionsGrantedExcept(exceptPermissions: List<String>): Boolean {
        val requiredPermissions = CheckPermissionUseCase.PermissionsConstants.allRequiredPermissionsArray.toList() - exceptPermissions.toSet()
        return requiredPermissions.all { checkPermission(it, true) }
    }

    /**
     * An empty list yields true, since all{} holds when there is nothing to check.
     */
    override fun hasPermissions(permissions: List<String>): Boolean {
        return permissions.all { checkPermission(it, true) }
    }

    /**
     * The system may restrict this app in the background unless it is exempt from battery
     * optimisation.
     */
    override fun isBatteryOptimized(): Boolean {
        // Without a PowerManager the app is reported as not optimized.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return !powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    override fun isOverlayPermissionGranted(): Boolean {
        return ErrorLogger.canDrawOverlays(context)
    }

    /**
     * A granted permission returns true. A denied one returns canRequest only in limited mode,
     * when it is one of the extra call-log permissions and the manifest does not request it; every
     * other denial returns false. All callers in this class pass true.
     */
    fun checkPermission(permission: String, canRequest: Boolean): Boolean {
        val status = ContextCompat.checkSelfPermission(context, permission)
        val granted = status == PackageManager.PERMISSION_GRANTED

        Debug.Log.v("PERMISSION", "checkPermission: $permission -> granted : $granted")

        if (!granted) {
            Debug.Log.d("PERMISSION", "checkPermission not granted: $permission")
        }

        if (granted) return true

        // In limited mode, an optional permission that the manifest does not declare yields canRequest
        if (appSettingsRepository.isLimitedMode()) {
            if (permission in CheckPermissionUseCase.PermissionsConstants.callLogExtraPermissions) {
                // If package info cannot be read the set is empty, so the extra permission is
                // treated as undeclared and canRequest is returned.
                val permissions: Set<String> = try {
                    val requestedPermissions = context.packageManager
                        .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                        .requestedPermissions ?: emptyArray()
                    Debug.Log.v("Permissions", "Declared: $requestedPermissions")
                    requestedPermissions.toHashSet()
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                    emptySet()
                }
                if (permission !in permissions) {
                    Debug.Log.v("PERMISSION", "checkPermission: $permission -> not in manifest -> $canRequest")
                    return canRequest
                }
            }
        }

        return false
    }
}
