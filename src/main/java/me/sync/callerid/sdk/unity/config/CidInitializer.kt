/*
 * Turns the raw resource named config, a JSON file, into CallerIdSdk builder settings. Both public
 * entry points run the same chain: find the resource, read its text, parse it with Gson, then
 * apply the fields in toBuilder, and a failed step logs and returns false or null. initSdk also
 * builds and initializes the SDK itself. readBuilder stops at the builder, so callers such as the
 * startup initializer can preset options that the file then overrides.
 */
package me.sync.callerid.sdk.unity.config

import android.content.Context
import com.google.gson.Gson
import java.util.Locale
import me.sync.callerid.ErrorLogger
import me.sync.callerid.calls.common.getRawIdentifier
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CallerIdSdkBuildError
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme
import me.sync.callerid.sdk.colorSchemeFromJson

object CidInitializer {

    private const val TAG = "CidInitializer"
    private const val SETUP_FILE = "config"

    fun initSdk(context: Context): Boolean {

        val setupResFileId = getRawIdentifier(context, SETUP_FILE)
        // A result of 0 from getRawIdentifier means there is no such raw resource; this is an
        // expected case, so it is logged at debug level only.
        if (setupResFileId == 0) {
            Debug.Log.d(TAG, "No setup file found")
            return false
        }

        // A read failure (null) and a whitespace-only file both end up here as an empty setup.
        val json: String = getSetupString(context, setupResFileId)
            ?.ifBlank { null }
            ?: run {
                Debug.Log.e(TAG, "Empty setup file")
                return false
            }

        // Gson yields null for the JSON literal null, which also counts as a parse error.
        val cidSetupJson = parseJson(json) ?: run {
            Debug.Log.e(TAG, "Error parsing file")
            return false
        }

        val builder = toBuilder(cidSetupJson, CallerIdSdk.builder().withContext(context)) ?: run {
            Debug.Log.e(TAG, "Building error")
            return false
        }

        // Build and init failures are logged and turn into false; the result is true only when
        // both succeed.
        val sdk = runCatching {
            builder.build()
        }.onFailure {
            ErrorLogger.logError(it)
        }.getOrNull() ?: return false

        runCatching { sdk.init() }
            .onSuccess { Debug.Log.d(TAG, "CallerId: initSdk done") }
            .onFailure { ErrorLogger.logError(it) }
            .getOrElse { return false }

        return true
    }

    /**
     * Settings already on the given builder stay unless the file sets them again; a missing
     * clientId for a non-general authType throws CallerIdSdkBuildError out of this method.
     */
    fun readBuilder(context: Context, builder: CallerIdSdk.Builder = CallerIdSdk.builder()): CallerIdSdk.Builder? {

        val setupResFileId = getRawIdentifier(context, SETUP_FILE)
        if (setupResFileId == 0) {
            Debug.Log.d(TAG, "No setup file found")
            return null
        }

        val json: String = getSetupString(context, setupResFileId)
            ?.ifBlank { null }
            ?: run {
                Debug.Log.e(TAG, "Empty setup file")
                return null
            }

        val cidSetupJson = parseJson(json) ?: run {
            Debug.Log.e(TAG, "Error parsing file")
            return null
        }

        val newBuilder = toBuilder(cidSetupJson, builder)

        return newBuilder
    }

    private fun getSetupString(context: Context, resourceId: Int): String? {
        return runCatching {
            context.resources.openRawResource(resourceId).use {
                it.bufferedReader().readText()
            }
        }.onFailure {
            ErrorLogger.logError(it)
        }.getOrNull()
    }

    private fun toBuilder(
        config: CidSetupJsonConfig,
        builder: CallerIdSdk.Builder = CallerIdSdk.builder()
    ): CallerIdSdk.Builder? {

        if (config.withAuthType != null) {
            // Matching ignores case under a fixed English locale, so "General" or "GENERAL"
            // selects the general path, and any other value, "Game" included, needs a clientId. A
            // null authType leaves the application and auth type as the builder had them.
            when (config.withAuthType.lowercase(Locale.ENGLISH)) {
                "general" -> {
                    builder
                        .withApplicationType(CidApplicationType.CallerId)
                        .withAuthType(AuthType.General)
                }

                else -> readClientId(builder, config)
            }
        }

        // A null flag counts as false.
        if (config.useAdmobTestAds == true) {
            builder.useAdmobTestAds()
        }

        if (config.withDebugMode != null) {
            builder.withDebugMode(config.withDebugMode)
        }

        if (config.withTestMode != null) {
            builder.withTestMode(config.withTestMode)
        }

        if (config.lightColorScheme != null) {
            // The JSON object is serialized back to text, and colorSchemeFromJson gets the default
            // scheme as its fallback.
            builder.withLightColorScheme(
                colorSchemeFromJson(
                    json = config.lightColorScheme.toString(),
                    fallback = cidLightColorScheme,
                )
            )
        }

        if (config.darkColorScheme != null) {
            builder.withDarkColorScheme(
                colorSchemeFromJson(
                    json = config.darkColorScheme.toString(),
                    fallback = cidDarkColorScheme,
                )
            )
        }

        return builder
    }

    private fun readClientId(
        builder: CallerIdSdk.Builder,
        config: CidSetupJsonConfig,
    ): CallerIdSdk.Builder? {
        // This is thrown rather than returned as null, so the caller of toBuilder sees an
        // exception.
        val clientId = config.withAuthClientId ?: run {
            throw CallerIdSdkBuildError("No clientId")
        }

        return builder
            .withApplicationType(CidApplicationType.Game)
            .withAuthType(AuthType.Game, clientId)
            .withoutCallLogAndOutgoingCallPermissions()
            .withNotificationsAccess(enabled = true)
            .withPrivacyPolicyAndTermsOfServiceAccepted(true)
    }

    private fun parseJson(json: String): CidSetupJsonConfig? {
        return runCatching {
            Gson().fromJson(json, CidSetupJsonConfig::class.java)
        }.onFailure {
            ErrorLogger.logError(it)
        }.getOrNull()
    }
}
