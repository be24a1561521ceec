/*
 * Receives call-related broadcasts, works out the call's number and tracks one shared call state
 * so that a call-state service is started once per call. onReceive finds the number through
 * getDetectedPhone and drops broadcasts that have none. It then takes the phone-state,
 * on-screen-call or outgoing-call branch, which moves currentState and decides whether to pass the
 * number on. Only a chosen number with phone permission granted reaches startCallStateService,
 * which subclasses implement. The companion's startService is a ready launcher that sets
 * currentState to the call's direction on success and back to IDLE on most failures.
 */
package me.sync.callerid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.util.EnumSet
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidCallStateReceiver
import me.sync.callerid.sdk.CidCallStateService

abstract class PhoneNumberHelper : BroadcastReceiver() {

    /**
     * Values held in currentState; in onReceive, a new call can begin only while the state is
     * IDLE.
     */
    enum class CallState {
        OUTGOING_CALL,
        INCOMING_CALL,
        IDLE
    }

    /**
     * Runs for every non-null broadcast, before the empty-number check, so onDetectedPhoneNumber
     * can be called with null.
     */
    private fun onReceivedPhone(intent: Intent) {
        val phone = getDetectedPhone(intent)
        onDetectedPhoneNumber(phone)
        Debug.Log.v(TAG, "onReceivedPhone ${phone}:: ${ErrorLogger.getLogInfo(intent)}")
    }

    /**
     * The telephony incoming-number extra wins; only when it is absent does the lookup try the
     * on-screen extra, then the standard phone-number extra, then the two hooks, which return null
     * unless overridden. An empty incoming number is not null, so it still wins, and onReceive
     * later treats it as blank.
     */
    fun getDetectedPhone(intent: Intent): String? {
        var rawPhone = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        val onScreenCallPhone = intent.getStringExtra(EXTRA_ON_SCREEN_CALL_PHONE_NUMBER)
        val originalNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)

        if (rawPhone == null) {
            rawPhone = onScreenCallPhone
                ?: originalNumber
                ?: getPhoneFromCallScreeningService()
                ?: getPhoneFromNotificationListenerService()
        }
        return rawPhone
    }

    /**
     * Fourth fallback in getDetectedPhone; the default adds nothing.
     */
    open fun getPhoneFromCallScreeningService(): String? {
        return null
    }

    open fun getPhoneFromNotificationListenerService(): String? {
        return null
    }

    /**
     * Called once per broadcast with whatever getDetectedPhone found, null included.
     */
    open fun onDetectedPhoneNumber(phone: String?) {
        // nothing
    }

    open fun onForegroundServiceStartFailed(intent: Intent) {
        Debug.Log.v(TAG, "onForegroundServiceStartFailed  ${ErrorLogger.getLogInfo(intent)}")
    }

    open fun isCallerIdEnabled(): Boolean {
        return true
    }

    override fun onReceive(context: Context, originalIntent: Intent?) {
        if (originalIntent == null) return
        Debug.Log.v(TAG, "onReceive")

        // onReceivedPhone works on a copy, so anything a subclass does to that intent does not
        // reach originalIntent, which the rest of this method reads.
        val intent = Intent(originalIntent)
        onReceivedPhone(intent)

        val rawPhone: String? = getDetectedPhone(originalIntent)

        // True whenever the broadcast carries the incoming_number key, whichever source supplied
        // rawPhone.
        val isCallerIdNumberExists = originalIntent.hasExtra("incoming_number")

        // A broadcast with no number returns here, before the state switch. An IDLE change
        // without a number still resets currentState.
        if (rawPhone == null || rawPhone.isBlank()) {
            if (originalIntent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED &&
                originalIntent.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_IDLE
            ) {
                currentState = CallState.IDLE
            }
            Debug.Log.v(TAG, "onReceive: skip")
            return
        }

        val state: String

        val includeDetectedNumber: Boolean
        var phoneNumber: String? = null
        var detectedPhone: String? = null
        // Every branch must assign includeDetectedNumber; detectedPhone stays null unless a branch
        // picks a number to pass on.
        when (originalIntent.action) {
            TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                // A phone-state broadcast with no state is dropped without touching currentState.
                state = originalIntent.getStringExtra(TelephonyManager.EXTRA_STATE) ?: return
                when (state) {
                    TelephonyManager.EXTRA_STATE_RINGING -> {
                        // Only the first RINGING of a call is handled; further RINGING broadcasts
                        // while a call is tracked pass nothing on.
                        if (currentState == CallState.IDLE) {
                            currentState = CallState.INCOMING_CALL
                            detectedPhone = getDetectedPhone(originalIntent)
                            includeDetectedNumber = true
                        } else {
                            includeDetectedNumber = false
                        }
                    }

                    TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                        // Answering or dialing only logs; currentState keeps whatever the earlier
                        // ringing or outgoing branch set.
                        includeDetectedNumber = false
                        Debug.Log.v(TAG, "EXTRA_STATE_OFFHOOK :: ${getDetectedPhone(originalIntent)}")
                    }

                    TelephonyManager.EXTRA_STATE_IDLE -> {
                        // End of any call; this lets the next RINGING or outgoing broadcast start
                        // a new call.
                        currentState = CallState.IDLE
                        detectedPhone = null
                        includeDetectedNumber = false
                    }

                    else -> {
                        detectedPhone = null
                        includeDetectedNumber = false
                    }
                }
            }
            ACTION_ON_SCREEN_CALL -> {
                Debug.Log.v(TAG, "ACTION_ON_SCREEN_CALL")
                if (currentState == CallState.IDLE) {
                    phoneNumber = getDetectedPhone(originalIntent) ?: return

                    // Read from the copy made for onReceivedPhone; a missing or foreign value
                    // becomes null and is treated as outgoing below.
                    val callDirection =
                        intent.getSerializableExtra(EXTRA_ON_SCREEN_CALL_DIRECTION) as? CallDirection

                    // Dial codes made of star-prefixed digit groups ending in #, such as *123# or
                    // *12*34#, are not calls, so nothing is passed on and currentState stays IDLE.
                    if (phoneNumber.matches("(?:\\*\\d+)+#".toRegex())) {
                        includeDetectedNumber = false
                        detectedPhone = null
                    } else {
                        includeDetectedNumber = true
                        detectedPhone = phoneNumber

                        currentState = if (callDirection == CallDirection.INCOMING) {
                            CallState.INCOMING_CALL
                        } else {
                            CallState.OUTGOING_CALL
                        }
                    }

                } else {
                    includeDetectedNumber = false
                }
            }
            Intent.ACTION_NEW_OUTGOING_CALL -> {
                // skip if already in a call in progress
                if (currentState == CallState.IDLE) {
                    phoneNumber = getDetectedPhone(originalIntent)

                    // check "phone code" (mmi codes)
                    val isUssdCode = phoneNumber?.matches("(?:\\*\\d+)+#".toRegex()) == true
                    Debug.Log.v(TAG, "isUssdCode : $isUssdCode")

                    // A normal number marks the call as outgoing, so further outgoing broadcasts
                    // are ignored until IDLE.
                    if (!isUssdCode) {
                        currentState = CallState.OUTGOING_CALL
                        includeDetectedNumber = true
                        detectedPhone = phoneNumber
                    } else {
                        includeDetectedNumber = false
                        detectedPhone = null
                    }
                } else {
                    includeDetectedNumber = false
                }
            }

            else -> {
                detectedPhone = null
                includeDetectedNumber = false
            }
        }

        // The service starts only for a number chosen above, and only when phone permission allows
        // it.
        if (includeDetectedNumber) {
            val permissionsGroups = EnumSet.of(PermissionGroup.PHONE)
            // Reads the permissions requested by the app's own manifest; failing to find its own
            // package info is treated as fatal.
            val requestedPermissions: Set<String> = try {
                context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                    .requestedPermissions?.toHashSet() ?: emptySet()
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException("Cannot find current app?!")
            }
            // Only the first permission of each group that the manifest requests is checked
            val permissionsGranted = permissionsGroups.all { group ->
                val permission = group.permissions.firstOrNull { it != null && it in requestedPermissions }
                // A group with none of its permissions requested passes; otherwise that one
                // permission's grant decides.
                permission == null ||
                    ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED
            }
            if (permissionsGranted) {
                // If permission is missing the number is dropped, but currentState has already
                // moved, so the call still counts as in progress until IDLE.
                startCallStateService(context, detectedPhone, isCallerIdNumberExists, originalIntent)
            }
        }

        // Once the call is over, clears the name and photo kept for it on a CidCallStateReceiver,
        // so the next call starts without them.
        if (currentState == CallState.IDLE) {
            (this as? CidCallStateReceiver)?.phoneCallState?.lastName = null
            (this as? CidCallStateReceiver)?.phoneCallState?.lastPhotoPath = null
        }
    }

    /**
     * Called only from onReceive, when a number was chosen and permission is granted;
     * implementations decide how to start the service.
     */
    abstract fun startCallStateService(
        context: Context,
        phoneNumber: String?,
        isCallerIdNumberExists: Boolean,
        intent: Intent
    )

    companion object {
        const val TAG = "CidCallStateReceiver"

        const val ACTION_ON_SCREEN_CALL = "android.intent.action.ACTION_ON_SCREEN_CALL"
        const val EXTRA_ON_SCREEN_CALL_PHONE_NUMBER = "EXTRA_ON_SCREEN_CALL_PHONE_NUMBER"
        const val EXTRA_ON_SCREEN_CALL_DIRECTION = "EXTRA_ON_SCREEN_CALL_DIRECTION"

        // Lives in the companion, so every receiver instance reads and writes the same state
        // across broadcasts, and @Volatile makes each write visible to other threads.
        @Volatile
        @JvmStatic
        var currentState = CallState.IDLE

        // First checks that CidCallStateService resolves; if it does not, onFailed runs and
        // currentState is left as it was. Otherwise the service is started in the foreground with
        // the number and direction as extras. A null or dial-code number, or an exception during
        // the start, ends in IDLE and onFailed.
        @JvmOverloads
        @JvmStatic
        fun startService(
            context: Context,
            phone: String?,
            isOutgoing: Boolean = currentState == CallState.OUTGOING_CALL,
            isCallerIdEnabled: (() -> Boolean)? = null,
            onStartService: () -> Unit = {},
            onFailed: () -> Unit = {},
        ) {
            val intent = Intent(context, CidCallStateService::class.java)
            Debug.Log.v(TAG, "startService")
            val intentComponents = context.packageManager.queryIntentServices(
                Intent(
                    context,
                    CidCallStateService::class.java,
                ),
                PackageManager.MATCH_DEFAULT_ONLY,
            )
            if (intentComponents.isEmpty()) {
                Debug.Log.e(TAG, "CidCallStateService not available")
                onFailed()
                return
            }

            if (phone != null && !phone.matches("(?:\\*\\d+)+#".toRegex())) {
                intent.run {
                    putExtra("EXTRA_IS_OUTGOING_CALL", isOutgoing)
                    putExtra("EXTRA_DETECTED_PHONE_NUMBER", phone)
                    Debug.Log.v(TAG, "startForegroundService")
                    try {
                        ContextCompat.startForegroundService(context, this)
                        onStartService()
                        // Set after onStartService, so an exception thrown by that callback also
                        // lands in the catch below.
                        currentState =
                            if (isOutgoing) CallState.OUTGOING_CALL else CallState.INCOMING_CALL
                    } catch (e: Exception) {
                        currentState = CallState.IDLE
                        onFailed()
                    }
                }
            } else {
                currentState = CallState.IDLE
                Debug.Log.d(TAG, "startService: skip")
                onFailed()
            }
        }
    }
}
