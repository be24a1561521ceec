/*
 * Finds and triggers call actions, such as answer or decline, on another app's status bar
 * notification. performAction relies on getAction, which uses toActionType to turn each action's
 * lowercased title into a CallAction through TitleMatcher. TitleMatcher can compare titles against
 * localized string arrays that LocalizedStrings builds for a given locale. Triggering an action
 * means sending its PendingIntent.
 */
package me.sync.callerid

import android.content.Context
import android.service.notification.StatusBarNotification
import androidx.annotation.ArrayRes
import androidx.core.app.NotificationCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.calls.flow.executeIfPresent
import me.sync.callerid.calls.flow.filter
import me.sync.callerid.calls.flow.flatMap
import me.sync.callerid.calls.flow.map
import me.sync.callerid.calls.flow.orNull

@Singleton
class NotificationActionHandler @Inject constructor(
    @ApplicationContext
    private val context: Context
) : NotificationActionPerformer {

    /**
     * Returns the first action whose title maps to actionType. It returns null when the
     * notification has no actions or none match. Any exception is logged and also gives null.
     */
    override fun getAction(sbn: StatusBarNotification, actionType: CallAction): NotificationCompat.Action? {
        return try {
            Debug.Log.v("CidNotificationActionHandler", "getAction:" + actionType)
            val notification = sbn.notification
            val actionCount = NotificationCompat.getActionCount(notification)
            if (actionCount <= 0) {
                return null
            }
            // Every action is read up front so that all of them can be logged before matching.
            val actions = (0 until actionCount).map { index -> NotificationCompat.getAction(notification, index) }

            for (notificationAction in actions) {
                Debug.Log.v("CidNotificationActionHandler", " ----- action:" + notificationAction + " :: " + ObjectDumper.toString(notificationAction))
            }

            // Matching follows the notification's action order, so if two actions map to the same
            // CallAction, the first one wins.
            val matchedAction = actions.firstOrNull { it.toActionType() == actionType }

            Debug.Log.v("CidNotificationActionHandler", " found action:" + matchedAction)

            matchedAction
        } catch (e: Exception) {
            logError(e)
            null
        }
    }

    /**
     * Returns true only after the PendingIntent has been sent. It returns false when no action
     * matches, when the matched action has no intent, or when sending throws, for example because
     * the intent was cancelled.
     */
    override fun performAction(sbn: StatusBarNotification, actionType: CallAction): Boolean {
        val notificationAction = getAction(sbn, actionType)
        if (notificationAction == null) {
            Debug.Log.v("CidNotificationActionHandler", "performAction: no action :" + actionType)
            return false
        }

        val pi = notificationAction.actionIntent
        if (pi == null) {
            Debug.Log.v("CidNotificationActionHandler", "performAction: no pending intent :" + actionType)
            return false
        }

        try {
            // Sending fires the intent as if the user had tapped the action, so the app that owns
            // the notification handles the call change.
            pi.send()
        } catch (e: Throwable) {
            Debug.Log.v("CidNotificationActionHandler", "Unable to perform an action $actionType", e)
            return false
        }

        Debug.Log.v("CidNotificationActionHandler", "performAction: done :" + actionType)
        return true
    }

    /**
     * A null action, or one rejected by ActionIntentFilter, gives null. Otherwise the title is
     * lowercased with the default locale, so "Answer" becomes "answer", and passed to
     * TitleMatcher; a title with no match gives null.
     */
    fun NotificationCompat.Action?.toActionType(): CallAction? {
        val locale = Locale.getDefault()
        return asOptional()
            .filter(ActionIntentFilter)
            .map { notificationAction: NotificationCompat.Action -> notificationAction.title }
            .map { charSequence: CharSequence -> charSequence.toString() }
            .map { obj: String -> obj.lowercase(Locale.getDefault()) }
            .executeIfPresent { title: String? ->
                Debug.Log.v("CidNotificationActionHandler", "got action: title:$title")
            }
            .flatMap { title -> TitleMatcher(this@NotificationActionHandler, context, locale)(title).asOptional() }
            .orNull()
    }

    object LocalizedStrings {
        @JvmStatic
        fun getLocalizedStringArray(
            context: Context,
            locale: Locale,
            @ArrayRes arrayId: Int
        ): Array<String> {
            // The configuration is copied so that the context's own configuration is left
            // unchanged. The derived context resolves the array in the requested locale, whatever
            // the device language is.
            val conf = android.content.res.Configuration(context.resources.configuration)
            conf.setLocale(locale)
            val localContext = context.createConfigurationContext(conf)
            return localContext.resources.getStringArray(arrayId)
        }
    }

}
