/*
 * Unregisters this install from the caller id server and drops the stored server token. unregister
 * first checks that caller id is enabled. unregisterInternal then calls deleteAccount only when a
 * token is stored, and the response or error decides whether the token is removed.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import java.net.HttpURLConnection

import javax.inject.Inject
import javax.inject.Named

import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.CallerIdResponse
import me.sync.callerid.sdk.result.UnregisterResult

class CallerIdUnregistrar @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdAvailabilityChecker,
    @Named("scid") private val securePrefs: SharedPreferences,
) {
    suspend fun unregister(forceUnregister: Boolean): UnregisterResult {
        // While caller id is disabled, nothing is checked or removed, and the caller gets
        // ErrorNotInitializedYet.
        return if (sendFirstLaunchUseCase.isCallerIdEnabled()) {
            unregisterInternal(forceUnregister)
        } else {
            UnregisterResult.ErrorNotInitializedYet
        }
    }

    private suspend fun unregisterInternal(forceUnregister: Boolean): UnregisterResult {
        /*Если ключ регистрации есть в SP, то дергаем сервер чтобы удалиться. В случае ошибки
        ключ удаляем только при forceUnregister или при 500*/
        return if (securePrefs.contains(PreferenceKeys.SERVER_TOKEN)) {
            // Exceptions still thrown from backoffIOException end up here and return from the
            // method directly.
            val response: CallerIdResponse = try {
                backoffIOException(context) {
                    callerIdApi.deleteAccount()
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e)
                // With forceUnregister false, an HTTP 500 removes the token and reports Success,
                // while an HTTP 404 keeps the token and reports FailedToUnregister.
                val isInternalServerError = e.isHttp() && e.getHttpCodeOrNegative() == HttpURLConnection.HTTP_INTERNAL_ERROR
                if (forceUnregister || isInternalServerError) {
                    securePrefs.edit()
                        .remove(PreferenceKeys.SERVER_TOKEN)
                        .apply()
                    return UnregisterResult.Success
                } else {
                    return UnregisterResult.FailedToUnregister
                }
            }

            // An errorCode of 104 counts as success, and forceUnregister removes the token
            // whatever the response says.
            if ((response.isSuccess() || response.errorCode == 104) || forceUnregister) {
                // apply updates the in-memory prefs at once and writes them to disk in the
                // background.
                securePrefs.edit().remove(PreferenceKeys.SERVER_TOKEN).apply()
                UnregisterResult.Success
            } else {
                UnregisterResult.FailedToUnregister
            }
        } else {
            // With no token stored, the method skips the network call and reports Success.
            UnregisterResult.Success
        }
    }
}
