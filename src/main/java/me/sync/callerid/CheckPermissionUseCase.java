/*
 * Declares the permission and setup checks the SDK asks about, with default methods that answer
 * under other names by delegating to the abstract checks. Every default except
 * isCallScreeningSupported only returns an abstract method's result, or its negation in
 * isAutoStartSupported and isBackgroundAllowed, so an implementation supplies just the abstract
 * methods. The nested PermissionsConstants builds the Android permission lists once, when it is
 * first initialised, choosing entries by the running SDK level.
 */
package me.sync.callerid;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

import kotlin.collections.CollectionsKt;

import me.sync.callerid.sdk.CidRequirementsMetResult;

public interface CheckPermissionUseCase {

    /**
     * The checks PermissionChecker answers; the names below them read the same answers under the
     * names the setup and the call handling ask with.
     */
    CidRequirementsMetResult checkRequirements(Context context);
    Intent getVivoPermissionIntent();
    boolean isContactsPermissionGranted();
    boolean hasCallScreeningRole();
    boolean areNotificationsEnabled2();
    boolean isPhoneStatePermissionGranted();
    boolean isFullyConfigured();
    boolean isCallScreeningReady();
    boolean isAutoStartUnavailable();
    boolean isAnswerPhoneCallsGranted();
    boolean areBasePermissionsGranted();
    Intent getAutoStartIntent();
    boolean isPermissionEditorUnavailable();
    boolean isCallLogPermissionGranted();
    boolean arePermissionsGrantedExcept(List<String> exceptPermissions);
    boolean isOverlayPermissionGranted();

    /**
     * Answers from areBasePermissionsGranted alone, so whatever that check covers is what counts
     * as all permissions here.
     */
    default boolean hasAllPermissions() {
        return areBasePermissionsGranted();
    }

    boolean hasPermissions(List<String> permissions);

    default CidRequirementsMetResult checkRequirementsMet(Context context) {
        return checkRequirements(context);
    }

    boolean isBatteryOptimized();

    default boolean isContactsPermitted() {
        return isContactsPermissionGranted();
    }

    default boolean isPhonePermissionGranted() {
        return isPhoneStatePermissionGranted();
    }

    default boolean isNotificationAllowed() {
        return areNotificationsEnabled2();
    }

    default boolean isOverlayAllowed() {
        return isOverlayPermissionGranted();
    }

    default boolean isCallLogPermitted() {
        return isCallLogPermissionGranted();
    }

    default Intent createAppSettingsIntent() {
        return getVivoPermissionIntent();
    }

    /**
     * Inverts isAutoStartUnavailable, so the two always give opposite answers.
     */
    default boolean isAutoStartSupported() {
        return !isAutoStartUnavailable();
    }

    /**
     * Inverts isBatteryOptimized: an app under battery optimisation counts as not allowed in the
     * background.
     */
    default boolean isBackgroundAllowed() {
        return !isBatteryOptimized();
    }

    /**
     * The call screening role exists from Android 10 (Q).
     */
    default boolean isCallScreeningSupported() {
        // Depends only on the OS level, not on whether the role is held; hasCallScreeningRole
        // answers that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    boolean isLimitedMode();

    /**
     * Both this and isCallScreeningRoleHeld read hasCallScreeningRole, so holding the screening
     * role is what counts as being the default caller ID app.
     */
    default boolean isDefaultCallerIdApp() {
        return hasCallScreeningRole();
    }

    default boolean isCallScreeningRoleHeld() {
        return hasCallScreeningRole();
    }

    default Intent createDefaultDialerIntent() {
        return getAutoStartIntent();
    }

    default boolean hasAnswerCallsPermission() {
        return isAnswerPhoneCallsGranted();
    }

    /**
     * Shares areNotificationsEnabled2 with isNotificationAllowed, so both always give the same
     * answer.
     */
    default boolean hasPostNotificationPermission() {
        return areNotificationsEnabled2();
    }

    /**
     * Interface fields are implicitly public static final; this gives implementers short access to
     * the singleton.
     */
    static final PermissionsConstants constants = PermissionsConstants.INSTANCE;

    final class PermissionsConstants {
        public static final PermissionsConstants INSTANCE = new PermissionsConstants();
        public static final String[] postNotificationPermissionsArray;
        public static final List<String> answerCallPermissions;
        public static final List<String> contactsPermissions;
        public static final List<String> callLogPermissions;
        public static final List<String> phonePermissions;
        public static final String[] allRequiredPermissionsArray;
        public static final List<String> callLogExtraPermissions;

        /**
         * Returns the array field itself, not a copy.
         */
        public static String[] getRequiredPermissions() {
            return allRequiredPermissionsArray;
        }

        public static List getContactsPermissions() {
            return contactsPermissions;
        }

        static {
            List<String> list;
            // POST_NOTIFICATIONS exists from Android 13 (TIRAMISU, API 33); on older levels the
            // array is empty, so nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                list = CollectionsKt.listOf("android.permission.POST_NOTIFICATIONS");
            } else {
                list = CollectionsKt.emptyList();
            }

            postNotificationPermissionsArray = list.toArray(new String[0]);
            List<String> answerList;
            // ANSWER_PHONE_CALLS is an Android 8.0 (O, API 26) permission; below that level the
            // list is empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                answerList = CollectionsKt.listOf("android.permission.ANSWER_PHONE_CALLS");
            } else {
                answerList = CollectionsKt.emptyList();
            }

            answerCallPermissions = answerList;
            contactsPermissions = CollectionsKt.listOf("android.permission.READ_CONTACTS");
            callLogPermissions = CollectionsKt.listOf(new String[]{"android.permission.READ_CALL_LOG", "android.permission.PROCESS_OUTGOING_CALLS"});
            // Starts mutable so the API 26+ entries can be appended, then toList turns it into a
            // read-only copy.
            List<String> phoneList = CollectionsKt.mutableListOf("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                phoneList.add("android.permission.READ_PHONE_NUMBERS");
                phoneList.add("android.permission.ANSWER_PHONE_CALLS");
            }

            phonePermissions = CollectionsKt.toList(phoneList);
            // Example: on API 26 or later the array ends up with 8 permissions, the six listed
            // here plus READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS; on API 25 it holds 6.
            List<String> requiredList = CollectionsKt.mutableListOf("android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG", "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.CALL_PHONE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requiredList.add("android.permission.READ_PHONE_NUMBERS");
                requiredList.add("android.permission.ANSWER_PHONE_CALLS");
            }

            allRequiredPermissionsArray = (String[]) requiredList.toArray(new String[0]);
            String[] smsPermissionsArray = CollectionsKt.listOf(new String[]{"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS"}).toArray(new String[0]);
            String[] overlayPermissionsArray = CollectionsKt.listOf("android.permission.SYSTEM_ALERT_WINDOW").toArray(new String[0]);
            // Same two permissions as callLogPermissions, but kept in a mutable list.
            callLogExtraPermissions = CollectionsKt.mutableListOf(new String[]{"android.permission.READ_CALL_LOG", "android.permission.PROCESS_OUTGOING_CALLS"});
        }
    }
}
