/*
 * Stand-in for the state of the SDK maker's caller-ID server (the service behind
 * me/sync/callerid/CallerIdApi.kt and AnalyticsApi.kt), which cannot be had here. Held in memory
 * only: users and the tokens issued to them, spam reports and suggested names per number, uploaded
 * contacts, analytics batches and the SDK config served to the app. CallerIdServer puts it on HTTP.
 * It reads and writes the JSON shapes of the SDK's request/response classes (their @SerializedName
 * keys) with Gson trees, without importing the SDK's classes.
 */
package me.sync.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.SecureRandom

class ServerState {

    private class User(
        val id: Long,
        val token: String,
        val configSeed: String,
        val country: String?,
        val deviceOs: String?,
        val externalContactsId: String?,
    ) {
        /** The latest contact book the user sent (registration, insert/ or the contacts upload). */
        var contacts: List<JsonElement> = emptyList()

        /** The device block of the latest insert/ or contacts upload, as sent. */
        var device: JsonObject? = null
    }

    /** One user's latest word on a number: spam or not, and whether the caller is a person. */
    private class Report(val isSpam: Boolean, val isPerson: Boolean?)

    /** One user's latest name for a number; time orders suggestions that tie. */
    private class Suggestion(val name: String, val isPerson: Boolean?, val time: Long)

    /** What the server knows of one number, keyed by the user who said it. */
    private class NumberInfo(var phone: String) {
        val reports = HashMap<Long, Report>()
        val names = HashMap<Long, Suggestion>()

        val spamCount: Int get() = reports.values.count { it.isSpam }

        /** The name the most users suggested; among equals, the latest suggested. */
        val topName: Suggestion?
            get() = names.values.groupBy { it.name }.values
                .maxWithOrNull(compareBy<List<Suggestion>>({ it.size }, { list -> list.maxOf { it.time } }))
                ?.maxByOrNull { it.time }

        val isEmpty: Boolean get() = reports.isEmpty() && names.isEmpty()
    }

    private val random = SecureRandom()
    private val usersByToken = HashMap<String, User>()
    private val numbers = HashMap<String, NumberInfo>()
    private val analyticsBatches = ArrayList<JsonObject>()
    private val topNumbersFiles = HashMap<String, ByteArray>()
    private var nextUserId = 1L
    private var clock = 0L

    private var firstLaunches = 0
    private var configRequests = 0

    /** The config the server holds for the app: ad units and the flags the SDK's RemoteConfig reads. */
    private val sdkConfig: JsonObject = JsonObject().apply {
        add("units", JsonArray().apply {
            add(adUnit("banner", isNative = false, isInline = true, id = "ca-app-pub-3940256099942544/6300978111"))
            add(adUnit("native", isNative = true, isInline = false, id = "ca-app-pub-3940256099942544/2247696110"))
        })
        addProperty("color_mode", "SYSTEM")
        addProperty("retry_on_call_end", false)
        addProperty("end_call_retry_count", 2)
        addProperty("general_retry_count", 2)
        addProperty("delay_between_retry_sec", 5)
        addProperty("contacts_permission_mode", "DoNotRequest")
        addProperty("phone_state_permission_mode", "DoNotRequest")
        addProperty("ads_after_call_delay", 2000)
        addProperty("analytics_frequency", 300)
        addProperty("analytics_max_count", 1000)
        addProperty("analytics_max_time", 31536000)
        addProperty("main_screen_ui_mode", "Default")
        addProperty("show_interstitial", true)
        addProperty("interstitial_ad_unit", "ca-app-pub-3940256099942544/1033173712")
        addProperty("retention_ad_enabled", false)
        addProperty("retention_ad_percentage", 0)
        addProperty("retention_button_color", "#4CAF50")
        addProperty("retention_timer_time", 5)
        addProperty("has_close_setup_confirm_dialog", false)
        addProperty("permissions_overlay_mode", "Small")
        addProperty("permissions_overlay_delay_mils", 600)
        addProperty("use_x_as_setup_back_button", true)
        addProperty("setup_close_button_show_delay", 5)
        addProperty("interstitial_preload_enabled", true)
        addProperty("interstitial_retry_delay", 10000)
    }

    private fun adUnit(type: String, isNative: Boolean, isInline: Boolean, id: String) = JsonObject().apply {
        addProperty("type", type)
        addProperty("is_native", isNative)
        addProperty("is_inline", isInline)
        addProperty("id", id)
        addProperty("is_enabled", true)
    }

    // ---- users ----

    /** Creates a user for a RegisterRequest body and returns the token issued to it. */
    @Synchronized
    fun register(configSeed: String, request: JsonObject): String {
        var token: String
        do {
            val bytes = ByteArray(24)
            random.nextBytes(bytes)
            token = bytes.joinToString("") { "%02x".format(it) }
        } while (usersByToken.containsKey(token))
        val user = User(
            id = nextUserId++,
            token = token,
            configSeed = configSeed,
            country = request.string("country"),
            deviceOs = request.string("device_os"),
            externalContactsId = request.string("external_contacts_id"),
        )
        user.contacts = request.array("contacts")?.toList().orEmpty()
        usersByToken[token] = user
        return token
    }

    @Synchronized
    fun isValidToken(token: String?): Boolean = token != null && usersByToken.containsKey(token)

    /** Forgets the user of this token with the reports, names and contacts it gave; false if unknown. */
    @Synchronized
    fun deleteUser(token: String): Boolean {
        val user = usersByToken.remove(token) ?: return false
        val iterator = numbers.values.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            info.reports.remove(user.id)
            info.names.remove(user.id)
            if (info.isEmpty) iterator.remove()
        }
        return true
    }

    /** Stores the contacts and device data of an insert/ (UserRequest) or contacts upload body. */
    @Synchronized
    fun storeContacts(token: String, contacts: List<JsonElement>, device: JsonObject) {
        val user = usersByToken[token] ?: return
        user.contacts = contacts
        user.device = device
    }

    @Synchronized
    fun countFirstLaunch() {
        firstLaunches++
    }

    /** The config the server holds, as a fresh copy for one response. */
    @Synchronized
    fun config(): JsonObject {
        configRequests++
        return sdkConfig.deepCopy()
    }

    /** Sets one value of the config the server holds, as the app's operator would. */
    @Synchronized
    fun setConfig(key: String, value: String) = sdkConfig.addProperty(key, value)

    /** The config handed out with a registration (not counted as a config request). */
    @Synchronized
    fun registrationConfig(): JsonObject = sdkConfig.deepCopy()

    // ---- numbers ----

    /** The number as the server keys it: digits only, with '*' and '#' kept for service codes. */
    fun phoneKey(phone: String): String = phone.filter { it.isDigit() || it == '*' || it == '#' }

    private fun infoFor(phone: String): NumberInfo =
        numbers.getOrPut(phoneKey(phone)) { NumberInfo(phone) }.also { it.phone = phone }

    /** Records a ReportSpamRequest from the user of this token. */
    @Synchronized
    fun reportSpam(token: String, phone: String, isSpam: Boolean, suggestedName: String?, isPerson: Boolean?) {
        val user = usersByToken[token] ?: return
        val info = infoFor(phone)
        info.reports[user.id] = Report(isSpam, isPerson)
        if (!suggestedName.isNullOrBlank()) {
            info.names[user.id] = Suggestion(suggestedName.trim(), isPerson, ++clock)
        }
    }

    /** Records a SuggestNameRequest from the user of this token. */
    @Synchronized
    fun suggestName(token: String, phone: String, suggestedName: String, isPerson: Boolean?) {
        val user = usersByToken[token] ?: return
        infoFor(phone).names[user.id] = Suggestion(suggestedName.trim(), isPerson, ++clock)
    }

    /**
     * A GetCallerIdResponse body for the number from what the server holds, or null when it holds
     * nothing on it.
     */
    @Synchronized
    fun lookup(phone: String): JsonObject? {
        val key = phoneKey(phone)
        if (key.isEmpty()) return null
        val info = numbers[key] ?: return null
        val spam = info.spamCount
        val name = info.topName
        return JsonObject().apply {
            addProperty("name", name?.name)
            addProperty("spam", spam)
            addProperty("big_spammer", spam >= BIG_SPAMMER_REPORTS)
            addProperty("phone_number", phone)
            addProperty("business", name?.isPerson == false)
            addProperty("error_code", 0)
        }
    }

    /**
     * Builds the top-numbers file (a JSON array of OfflineCallerIdsRecord: the numbers with the
     * most spam reports, most first), keeps it under a new name and returns that name.
     */
    @Synchronized
    fun snapshotTopNumbers(): String {
        val records = JsonArray()
        numbers.values
            .filter { it.spamCount > 0 }
            .sortedWith(compareByDescending<NumberInfo> { it.spamCount }.thenBy { phoneKey(it.phone) })
            .take(TOP_NUMBERS_LIMIT)
            .forEach { info ->
                records.add(JsonObject().apply {
                    addProperty("phone", info.phone)
                    addProperty("name", info.topName?.name)
                    addProperty("spam", info.spamCount)
                    addProperty("big_spammer", info.spamCount >= BIG_SPAMMER_REPORTS)
                })
            }
        var name: String
        do {
            name = "top_%016x".format(random.nextLong())
        } while (topNumbersFiles.containsKey(name))
        topNumbersFiles[name] = records.toString().toByteArray(Charsets.UTF_8)
        return name
    }

    @Synchronized
    fun topNumbersFile(name: String): ByteArray? = topNumbersFiles[name]

    // ---- analytics ----

    @Synchronized
    fun storeAnalytics(batch: JsonObject) {
        analyticsBatches.add(batch.deepCopy())
    }

    // ---- counts ----

    @get:Synchronized
    val userCount: Int get() = usersByToken.size

    @get:Synchronized
    val contactsCount: Int get() = usersByToken.values.sumOf { it.contacts.size }

    @get:Synchronized
    val analyticsBatchCount: Int get() = analyticsBatches.size

    @get:Synchronized
    val analyticsEventCount: Int get() = analyticsBatches.sumOf { it.array("events")?.size() ?: 0 }

    @get:Synchronized
    val firstLaunchCount: Int get() = firstLaunches

    @get:Synchronized
    val configRequestCount: Int get() = configRequests

    @Synchronized
    fun spamReportsFor(phone: String): Int = numbers[phoneKey(phone)]?.spamCount ?: 0

    companion object {
        /** From this many spam reports on, a number is answered as a big spammer. */
        const val BIG_SPAMMER_REPORTS = 3

        /** At most this many numbers go into the top-numbers file. */
        const val TOP_NUMBERS_LIMIT = 1000
    }
}

internal fun JsonObject.string(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

internal fun JsonObject.bool(key: String): Boolean? =
    get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean

internal fun JsonObject.array(key: String): JsonArray? =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray
