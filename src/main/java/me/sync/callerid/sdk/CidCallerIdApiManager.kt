package me.sync.callerid.sdk

import android.content.pm.PackageManager

import com.google.android.gms.auth.GoogleAuthException

import java.io.IOException

import kotlinx.coroutines.flow.Flow

import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult

/**
 * Public API interface for managing Caller ID functionality.
 *
 * Coroutine API:
 * - [getCallerId] - lookup caller info
 * - [suggestName] - suggest name for a number
 * - [reportSpam] - report spam/ham
 * - [register] - register user
 * - [unregister] - unregister user
 *
 * Callback API (for Java):
 * - [getCallerId] with callback
 * - [suggestName] with callback
 * - [reportSpam] with callback
 * - [register] with callback
 * - [unregister] with callback
 *
 * State & Lifecycle:
 * - [init] - initialize SDK
 * - [shutdown] - cleanup resources
 * - [isRegistered] - check registration status
 * - [observeIsRegistered] - observe registration as Flow
 */
public interface CidCallerIdApiManager {

    // ---- Lifecycle & Init ----

    /**
     * Initializes the Caller ID SDK with optional server application ID.
     *
     * @param serverAppId Optional server application ID. Defaults to null.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun init(serverAppId: String? = null)

    /**
     * Shuts down the Caller ID SDK.
     */
    fun shutdown()

    // ---- State ----

    /**
     * Returns the current registration status.
     *
     * @return true if user is registered, false otherwise.
     */
    fun isRegistered(): Boolean

    /**
     * Returns a Flow that emits the current registration status.
     */
    fun observeIsRegistered(): Flow<Boolean>

    // ---- Caller ID ----

    /**
     * Fetch caller information (coroutine version).
     *
     * @param phoneNumber Phone number to look up.
     * @param actionTrigger UI context indicating where or how the caller info was triggered.
     * @return Result of the lookup.
     */
    suspend fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
    ): CallerIdResult

    /**
     * Fetch caller information (callback version).
     *
     * @param phoneNumber Phone number to look up.
     * @param actionTrigger UI context indicating where or how the caller info was triggered.
     * @param callback Callback invoked with [CallerIdResult] on completion.
     */
    fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
        callback: (CallerIdResult) -> Unit,
    )

    // ---- Suggest Name ----

    /**
     * Suggest a name for a phone number (coroutine version).
     *
     * @param phoneNumber Phone number the name is suggested for.
     * @param suggestedName Suggested name for the phone number.
     * @param isPerson Whether the suggested name represents a person, or null.
     * @return Result of the operation.
     */
    suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?,
    ): SuggestNameResult

    /**
     * Suggest a name for a phone number (coroutine version).
     *
     * @param phoneNumber Phone number the name is suggested for.
     * @param suggestedName Suggested name for the phone number.
     * @return Result of the operation.
     */
    suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
    ): SuggestNameResult

    /**
     * Suggest a name for a phone number (Java callback version).
     *
     * @param phoneNumber Phone number the name is suggested for.
     * @param suggestedName Suggested name for the phone number.
     * @param isPerson Whether the suggested name represents a person, or null.
     * @param callback Callback invoked with [SuggestNameResult] on completion.
     */
    fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?,
        callback: (SuggestNameResult) -> Unit,
    )

    /**
     * Suggest a name for a phone number (Java callback version).
     *
     * @param phoneNumber Phone number the name is suggested for.
     * @param suggestedName Suggested name for the phone number.
     * @param callback Callback invoked with [SuggestNameResult] on completion.
     */
    fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        callback: (SuggestNameResult) -> Unit,
    )

    // ---- Report Spam ----

    /**
     * Report or unreport a phone number as spam (coroutine version).
     *
     * @param phoneNumber Phone number to report.
     * @param isSpam true to report as spam, false to unreport
     * @param suggestedName Optional name to associate with the report
     * @param isPerson Optional flag indicating if the name represents a person
     * @return Result of the operation.
     */
    suspend fun reportSpam(
        phoneNumber: String,
        isSpam: Boolean,
        suggestedName: String? = null,
        isPerson: Boolean? = null,
    ): ReportResult

    /**
     * Report or unreport a phone number as spam (coroutine version).
     *
     * @param phoneNumber Phone number to report.
     * @param isSpam true to report as spam, false to unreport
     * @return Result of the operation.
     */
    suspend fun reportSpam(
        phoneNumber: String,
        isSpam: Boolean,
    ): ReportResult

    /**
     * Report or unreport a phone number as spam (Java callback version).
     *
     * @param phoneNumber Phone number to report.
     * @param isSpam true to report as spam, false to unreport
     * @param callback Callback invoked with [ReportResult] on completion.
     */
    fun reportSpam(
        phoneNumber: String,
        isSpam: Boolean,
        callback: (ReportResult) -> Unit,
    )

    // ---- Register ----

    /**
     * Register user with the server (coroutine version).
     *
     * @return Result of the registration.
     */
    suspend fun register(): RegisterResult

    /**
     * Registers the user using a pre-obtained Google token.
     *
     * @param googleToken Google authentication token.
     * @return Result of the registration.
     */
    suspend fun register(googleToken: String): RegisterResult

    /**
     * Register user with the server (Java callback version).
     *
     * @param callback Callback invoked with [RegisterResult] on completion.
     */
    fun register(callback: (RegisterResult) -> Unit)

    /**
     * Registers the user using a pre-obtained Google token (Java callback version).
     *
     * @param googleToken Google authentication token.
     * @param callback Callback invoked with [RegisterResult] on completion.
     */
    fun register(googleToken: String, callback: (RegisterResult) -> Unit)

    /**
     * Returns whether the user is logged in to a Google account.
     */
    fun isLoggedInToGoogle(): Boolean

    /**
     * Checks whether a Google auth token is currently available.
     *
     * @return `true` if a token exists.
     */
    @Throws(GoogleAuthException::class, IOException::class)
    suspend fun hasGoogleToken(): Boolean

    /**
     * Removes the Google auth token.
     */
    suspend fun removeGoogleToken()

    // ---- Unregister ----

    /**
     * Unregister user from the server (coroutine version).
     *
     * @param clearSessionOnError If true, clears local session even on error. Defaults to true.
     * @param removeGoogleToken If true, also removes the Google authentication token. Defaults to true.
     * @return Result of the operation.
     */
    suspend fun unregister(
        clearSessionOnError: Boolean = true,
        removeGoogleToken: Boolean = true,
    ): UnregisterResult

    /**
     * Unregister user from the server (Java callback version).
     *
     * @param clearSessionOnError If true, clears local session even on error. Defaults to true.
     * @param removeGoogleToken If true, also removes the Google authentication token. Defaults to true.
     * @param callback Callback invoked with [UnregisterResult] on completion.
     */
    fun unregister(
        clearSessionOnError: Boolean = true,
        removeGoogleToken: Boolean = true,
        callback: (UnregisterResult) -> Unit,
    )
}
