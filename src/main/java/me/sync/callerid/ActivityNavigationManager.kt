package me.sync.callerid

import android.app.Activity
import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidAfterCallActivity

/**
 * Builds and starts the after-call screen's intents, from the application context when a call
 * ends and from the screen itself when it has to come back to the front.
 */
@Singleton
class ActivityNavigationManager @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * The screen is started from outside any activity, so it gets a task of its own.
     */
    fun getAfterCallIntent(
        phoneNumber: String,
        callType: CallHistoryType,
        callTime: Long,
        source: CallSource?,
    ): Intent = CidAfterCallActivity.createIntent(context, phoneNumber, source, callType, callTime)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /**
     * Returns the started intent, or null when the screen could not be started.
     */
    fun openAfterCallActivity(intent: Intent): Intent? = try {
        Debug.Log.v(TAG, "openAfterCallActivity")
        context.startActivity(intent)
        intent
    } catch (e: Exception) {
        ErrorLogger.logError(e)
        null
    }

    /**
     * Brings the existing screen back to the front with the same call.
     */
    fun getResumeAfterCallIntent(
        activity: Activity,
        phoneNumber: String,
        callType: CallHistoryType,
        callTime: Long,
        source: CallSource?,
    ): Intent = CidAfterCallActivity.createIntent(activity, phoneNumber, source, callType, callTime)
        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    fun resumeAfterCallActivity(intent: Intent, activity: Activity) {
        try {
            Debug.Log.v(TAG, "resumeAfterCallActivity")
            activity.startActivity(intent)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    private companion object {
        private const val TAG = "ActivityNavigationManager"
    }
}
