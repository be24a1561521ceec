/*
 * Fetches the user's remote SDK config and stores its ad units and settings. fetchAdUnits first
 * needs the first-launch call to succeed, then requests the config keyed by a SHA-1 hex of the
 * advertising id, or by Defaults.randomSuffix when that id can't be read. On a successful response
 * the enabled ad units replace the repository contents, and the fetch time and the mapped remote
 * config go to SdkSettingsRepository. The failures shown here are returned as UpdateResult.Failure
 * rather than thrown.
 */
package me.sync.callerid.ads.domain

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.callerid.CallerIdApi
import me.sync.callerid.Defaults
import me.sync.callerid.RegistrationState
import me.sync.callerid.RemoteConfigMapper
import me.sync.callerid.SdkSettingsRepository
import me.sync.callerid.SendFirstLaunchUseCase
import me.sync.callerid.isSuccess
import me.sync.callerid.logError
import me.sync.callerid.sha1Hex
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.sdk.CidApplicationType

class GetConfigUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: SendFirstLaunchUseCase,
    @Named("scid") securePrefs: SharedPreferences,
    private val adUnitsRepository: IAdUnitsRepository,
    private val sdkSettingsRepository: SdkSettingsRepository,
    private val remoteConfigMapper: RemoteConfigMapper,
    private val applicationType: CidApplicationType
) {
    suspend fun fetchAdUnits(): UpdateResult {
        if (!sendFirstLaunchUseCase()) return UpdateResult.Failure(
            RegistrationState.SendFirstLaunch
        )

        val configResponse = try {
            backoffIOException(context) {
                // If reading the advertising id fails, the error is logged and the request falls
                // back to the random suffix instead of aborting.
                val userId = try {
                    AdvertisingIdClient.getAdvertisingIdInfo(context).id?.sha1Hex()
                } catch (e: Exception) {
                    logError(e)
                    null
                }
                callerIdApi.getUserConfig(userId ?: Defaults.randomSuffix.toString())
            }
        } catch (e: Exception) {
            logError(e)
            return UpdateResult.Failure(error = e)
        }

        val isSuccess = configResponse.isSuccess()
        // This Failure carries only the response code, so error stays null and neither
        // UpdateAndScheduleOnError nor the worker retries it.
        if (!isSuccess) return UpdateResult.Failure(code = configResponse.errorCode)

        val dc = configResponse.sdkConfig
        // Units with isEnabled explicitly false are dropped, and null counts as enabled. A null
        // isInline becomes false, and for a repeated id the first unit is kept. A null config or
        // unit list yields an empty list.
        val adUnits = dc?.adUnits
            ?.filter { it.isEnabled != false }
            ?.map { AdUnit(it.id, it.type, it.isNative, it.isInline ?: false) }
            ?.distinctBy { it.id }
            ?: emptyList()

        // An empty list clears the stored units, so none from an earlier config survive.
        when (adUnits.isNotEmpty()) {
            true -> adUnitsRepository.update(adUnits)
            false -> adUnitsRepository.removeAll()
        }

        // The current time is stored as the retry delay, and UpdateAdUnitsWorker compares against
        // it to skip fetches within 12 hours.
        sdkSettingsRepository.setRetryDelay(System.currentTimeMillis())
        sdkSettingsRepository.setRemoteConfig(
            remoteConfigMapper.fromRemoteConfigDc(
                dc = dc,
                applicationType = applicationType
            )
        )

        return UpdateResult.Success
    }
}
