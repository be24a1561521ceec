package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import me.sync.callerid.calls.flow.backoffIOException

/**
 * Проверяет доступность CallerID на устройстве с приоритетом по наличию secure entry,
 * затем проверяет first_launch на сервере с использованием локального кэша.
 *
 * @param context контекст приложения
 * @param prefs SharedPreferences для хранения данных first_launch
 * @param securePrefs защищённые SharedPreferences для проверки secure entry
 */
class CallerIdAvailabilityChecker @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    @Named("cid") private val prefs: SharedPreferences,
    @Named("scid") securePrefs: SharedPreferences
) {

    // Кэшируемое значение наличия secure entry, вычисляется один раз при создании экземпляра
    private val hasSecureEntry = securePrefs.contains(Keys.secureEntryKey())

    /**
     * Проверяет, включен ли CallerID на устройстве.
     * Если secure entry существует — возвращает true без похода на сервер.
     * При ошибке сетевого запроса возвращает false.
     */
    suspend fun isCallerIdEnabled(): Boolean {
        // A secure entry makes the server check unnecessary, and it is read only once per
        // instance.
        if (hasSecureEntry) {
            return true
        }

        // After one successful first_launch call, later checks skip the network.
        val firstLaunchSent = prefs.getBoolean(TimestampKeys.firstLaunchSentKey, false)
        if (firstLaunchSent) {
            return true
        }

        // Network failures are retried by backoffIOException; any exception that still escapes is
        // logged and returns false.
        val response = try {
            backoffIOException(context) {
                // The network call must run off the main thread.
                ErrorLogger.verifyNotMain()
                val firstLaunchResp = callerIdApi.firstLaunch()
                firstLaunchResp
            }
        } catch (e: Exception) {
            logError(e)
            return false
        }

        // Only a successful response is cached, so an unsuccessful one is requested again next
        // time.
        val success = response.isSuccess()
        if (success) {
            prefs.edit().putBoolean(TimestampKeys.firstLaunchSentKey, true).apply()
        }

        // Returns true even when the response was not successful; only an exception returns false.
        return true
    }

    /**
     * Sends first_launch if that was not done yet; true unless the call failed.
     */
    suspend fun send(): Boolean = isCallerIdEnabled()

    suspend operator fun invoke(): Boolean = isCallerIdEnabled()

    // Ключ secure entry в защищённых SharedPreferences
    object Keys {
        @JvmStatic
        fun secureEntryKey(): String = PreferenceKeys.secureEntryKey
    }
}
