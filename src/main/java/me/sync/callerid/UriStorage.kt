package me.sync.callerid

import android.media.RingtoneManager
import android.net.Uri
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug

/**
 * The notification sound the user picked, or the system default notification sound when none is
 * saved or the saved one can't be parsed. Null only when neither is available.
 */
class UriStorage @Inject constructor(
    private val settingsRepository: SdkSettingsRepository,
) {
    fun getUri(): Uri? {
        val saved = settingsRepository.getNotificationSoundUri()?.let { uri ->
            try {
                Uri.parse(uri)
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                null
            }
        }
        val uri = saved ?: try {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            null
        }
        Debug.Log.v("UriStorage", "getUri: $uri")
        return uri
    }
}
