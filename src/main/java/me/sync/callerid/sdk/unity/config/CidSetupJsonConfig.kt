/*
 * Gson target for the setup JSON keys. clientId has no default, so the class has no no-argument
 * constructor. Gson therefore leaves absent keys null instead of applying these defaults, and
 * toBuilder checks each field for null.
 */
package me.sync.callerid.sdk.unity.config

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class CidSetupJsonConfig(
    @SerializedName("authType")
    val withAuthType: String? = "Game",

    @SerializedName("clientId")
    val withAuthClientId: String?,

    @SerializedName("debugMode")
    val withDebugMode: Boolean? = false,

    @SerializedName("testMode")
    val withTestMode: Boolean? = false,

    @SerializedName("useAdmobTestAds")
    val useAdmobTestAds: Boolean? = false,

    @SerializedName("lightColorScheme")
    val lightColorScheme: JsonObject? = null,

    @SerializedName("darkColorScheme")
    val darkColorScheme: JsonObject? = null,
)
