package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat
import androidx.core.content.edit

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Calendar
import java.util.Locale

import javax.inject.Inject
import javax.inject.Named

import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.RegisterUserResponse
import me.sync.callerid.internal.api.data.request.register.RegisterRequest
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult

class UserRegistrationManager @Inject constructor(
    @param:ApplicationContext private val appContext: Context,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: SendFirstLaunchUseCase,
    private val prepareUserRequestUseCase: PrepareUserRequestUseCase,
    private val sdkSettingsRepository: SdkSettingsRepository,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    @param:Named("cid") private val prefs: SharedPreferences,
    @param:Named("scid") private val securePrefs: SharedPreferences,
    private val adUnitsRepository: IAdUnitsRepository,
    private val remoteConfigMapper: RemoteConfigMapper,
    private val applicationType: CidApplicationType,
) {
    suspend operator fun invoke(googleToken: String): RegisterResult =
        register(RegisterCredentials(googleToken, TokenType.GoogleToken, null))

    suspend fun register(
        credentials: RegisterCredentials,
    ): RegisterResult {

        // First launch must be reported before anything else; if that fails, registration is not
        // attempted even when a token already exists.
        if (!sendFirstLaunchUseCase.send()) {
            return RegisterResult.Failure(RegisterErrorType.SendFirstLaunch)
        }
        // A stored server token means this device is already registered, so the network call and
        // config refresh are skipped.
        if (securePrefs.contains(PreferenceKeys.SERVER_TOKEN)) {
            return RegisterResult.Success
        }

        // Read before the request so the sync time recorded later reflects the permission state
        // the request was built under.
        val contactsGranted = checkPermissionUseCase.isContactsPermitted()
        val registerRequest = buildRegisterRequest(appContext, credentials, null)

        val response: RegisterUserResponse = try {
            // IO failures are retried by the backoff helper; any exception that still escapes
            // becomes an Other failure instead of propagating.
            backoffIOException(appContext) {
                callerIdApi.registerUser(
                    getAdId(appContext) ?: Defaults.randomSuffix.toString(),
                    registerRequest
                )
            }
        } catch (exception: Exception) {
            exception.logError()
            return RegisterResult.Failure(
                errorType = RegisterErrorType.Other,
                error = exception
            )
        }

        if (!response.isSuccess()) {
            val errorCode = response.errorCode
            // Known server error codes map to specific types; any unlisted code falls back to
            // Other but is still returned as errorCode.
            val errorType = when (errorCode) {
                4101 -> RegisterErrorType.InvalidRequest
                105 -> RegisterErrorType.ToManyRequest
                5683 -> RegisterErrorType.PushVerificationRequired
                5684 -> RegisterErrorType.PushVerificationFailed
                else -> RegisterErrorType.Other
            }
            return RegisterResult.Failure(errorType = errorType, code = errorCode)
        } else {
            // Contacts were included in the request only if permission was granted, so only then
            // is the sync time advanced.
            if(contactsGranted){
                sdkSettingsRepository.setLastContactsSyncTime(System.currentTimeMillis())
            }
        }

        val token = response.serverToken
        // A successful response without a usable token is treated as a failure, and nothing is
        // persisted.
        if (token == null || token.isNullOrBlank()) {
            return RegisterResult.Failure(RegisterErrorType.NoServerTokenInResponse)
        }

        // The token goes to the secure prefs; its presence is what short-circuits later calls.
        securePrefs.edit {
            putString(PreferenceKeys.SERVER_TOKEN, token)
        }

        prefs.edit {
            putLong(
                TimestampKeys.REGISTRATION_TIME,
                Calendar.getInstance().timeInMillis
            )
        }
        // Disabled units are dropped, a missing isInline counts as false, and duplicate ids keep
        // the first entry.
        val adUnits = response.sdkConfig?.adUnits
            ?.filter { it.isEnabled != false }
            ?.map { AdUnit(it.id, it.type, it.isNative, it.isInline ?: false) }
            ?.distinctBy { it.id }
            .orEmpty()

        // An empty list leaves the previously stored ad units untouched.
        if (adUnits.isNotEmpty()) {
            adUnitsRepository.update(adUnits)
        }

        val dc = response.sdkConfig
        // Saved even when sdkConfig is null; the mapper receives the null.
        sdkSettingsRepository.setRemoteConfig(remoteConfigMapper.fromRemoteConfigDc(dc, applicationType))

        return RegisterResult.Success
    }

    private suspend fun buildRegisterRequest(
        context: Context,
        credentials: RegisterCredentials,
        fcmToken: String?,
    ): RegisterRequest {
        val userRequestUseCase: PrepareUserRequestUseCase = prepareUserRequestUseCase
        val userRequest = userRequestUseCase.prepare()
        val contactsData = userRequest.user.contacts

        // Country
        val country = ContextCompat.getSystemService(context, TelephonyManager::class.java)
            ?.networkCountryIso
            ?.uppercase(Locale.ROOT)

        val os = String.format(
            Locale.US,
            "Android %s SDK %d",
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT
        )

        // Only one of googleToken or serverCode is set, chosen by credential type; any other type
        // leaves both null.
        val googleToken =
            if (credentials.type == TokenType.GoogleToken) credentials.code else null
        val serverCode =
            if (credentials.type == TokenType.AuthCode) credentials.code else null

        val adId = getAdId(context)
        return RegisterRequest(
            country = country,
            code = fcmToken,
            contacts = contactsData,
            googleToken = googleToken,
            authCode = serverCode,
            operatingSystem = os,
            externalContactsId = adId
        )
    }
}
