package me.sync.callerid

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale
import me.sync.caller_id_sdk.publics.CallerIdManager
import me.sync.caller_id_sdk.publics.results.ReportResult
import android.widget.TextView
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.calls.theme.scheme.fromHex
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidError
import me.sync.callerid.sdk.CidGameSetupConfigBuilder
import me.sync.callerid.sdk.CidLanguage
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme
import me.sync.callerid.sdk.colorSchemeFromJson
import me.sync.callerid.sdk.isDeviceContact
import me.sync.callerid.sdk.settings.CidSpamBlockerSettings
import me.sync.callerid.sdk.toJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J27 phone-number helpers and device contacts, J28 theme / language / game setup / ads switch, J29 mediator and V1 facade. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest : SdkJobTest() {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val sdk get() = CallerIdSdk.getInstance()
    private val deps get() = CallerIdSdkApiImpl.getInstance().internalDependencies

    private fun networkCountry(iso: String) =
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso(iso)

    @Test
    fun phoneNumberHelperNormalisesFormatsAndComparesNumbersOfTheNetworkCountry() {
        networkCountry("us")
        val helper = sdk.getPhoneNumberHelper()
        assertEquals("(650) 253-0000", helper.formatNumber("6502530000"))
        assertEquals("+44 20 7183 8750", helper.formatNumber("+442071838750"))
        assertEquals("+16502530000", helper.e164("650 253 0000"))
        assertEquals("16502530000", helper.normalizeNumber("(650) 253-0000"))
        assertTrue(helper.areNumbersTheSame("+16502530000", "650-253-0000"))
        assertFalse(helper.areNumbersTheSame("+16502530000", "+442071838750"))
        assertEquals("United Kingdom", helper.getCountryFromPhone("+442071838750", Locale.ENGLISH))
        // what cannot be parsed is handed back as typed
        assertEquals("not a number", helper.e164("not a number"))
        // the region given is part of the answer, not only the first one asked
        assertEquals("33611223344", helper.normalizeNumber("0611223344", "FR"))
        assertEquals("49611223344", helper.normalizeNumber("0611223344", "DE"))
    }

    @Test
    fun deviceContactsComeFromTheContactsProviderOnceReadingThemIsPermitted() {
        Robolectric.setupContentProvider(DeviceContactsProvider::class.java, ContactsContract.AUTHORITY)
        val contacts = sdk.getDeviceContactsRepository()
        assertEquals(emptyList<Any>(), runSdk { contacts.getContacts() })

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        assertEquals(listOf("Pizza Place"), runSdk { contacts.getContacts() }.map { it.name })
        assertTrue(runSdk { contacts.isDeviceContact("+1 650-253-0000") })
        assertFalse(runSdk { contacts.isDeviceContact("+442071838750") })
        assertEquals("+1 650-253-0000", runSdk { contacts.getContactByPhone("+16502530000") }?.phoneNumber)

        // the blocker's "contacts only" rule rests on them
        runSdk { sdk.getSpamBlockerSettings().setSettings(CidSpamBlockerSettings(false, false, false, true)) }
        assertTrue(runSdk { deps.blocker.shouldBlock("+442071838750", false) })
        assertFalse(runSdk { deps.blocker.shouldBlock("+16502530000", false) })
    }

    @Test
    fun theSdkThemeReadsBackTheSchemesItStoredAndBadJsonFallsBack() {
        assertEquals(cidLightColorScheme, SdkTheme.requireInstance().resolveColorScheme(null))
        assertEquals(cidDarkColorScheme, colorSchemeFromJson(cidDarkColorScheme.toJson()))
        assertEquals(cidLightColorScheme, colorSchemeFromJson("""{"main":"#000000"}""", cidLightColorScheme))
        assertThrows(Exception::class.java) { colorSchemeFromJson("""{"main":"#000000"}""") }
    }

    @Test
    fun theHostsColorSchemeTintsTheViewsOfTheSdkScreens() {
        resetSdk()
        CallerIdSdk.builder().withContext(app).withApplicationType(CidApplicationType.Game).withAuthType(AuthType.Game, "client-1")
            .withLightColorScheme(cidLightColorScheme.copy(text = "#FF123456".fromHex())).build().init()
        val text = startSetup().findViewById<TextView>(me.sync.sdkcallerid.R.id.cid_game_setup_enable_caller_description)!!
        assertEquals(0xFF123456.toInt(), text.currentTextColor)
    }

    @Test
    fun languageAndGameSetupApplyOnlyToGameAppsWhileTheAdsSwitchAppliesToAll() {
        val config = CidGameSetupConfigBuilder().language(CidLanguage.French).build()
        // the host's config makes it a CallerId app
        sdk.setGameLanguage("de")
        sdk.setGameSetupConfig(config)
        assertNull(deps.languageRepository.languageCode())
        assertNull(deps.gameSetupConfigProvider.gameSetupConfig)

        sdk.setShowAds(false)
        assertFalse(deps.sdkInternalSettingsRepository.shouldDisplayAds())
        assertFalse(deps.sdkInternalSettingsRepository.isOnboardingDone) // the setup's onboarding stays as it was
        sdk.setShowAds(true)
        assertTrue(deps.sdkInternalSettingsRepository.shouldDisplayAds())

        // the same host built as a game
        resetSdk()
        CallerIdSdk.builder().withContext(app).withApplicationType(CidApplicationType.Game)
            .withAuthType(AuthType.Game, "client-1").build().init()
        sdk.setGameSetupConfig(config)
        assertEquals("fr", deps.gameSetupConfigProvider.gameSetupConfig?.language)
        sdk.setGameLanguage(CidLanguage.German)
        assertEquals("de", deps.languageRepository.languageCode())
        assertEquals("de", deps.gameSetupConfigProvider.gameSetupConfig?.language)
        // an unsupported language falls back to English
        sdk.setGameLanguage("xx")
        assertEquals("en", deps.languageRepository.languageCode())
    }

    @Test
    fun v1FacadeReportsANameAndFindsItThroughTheMediator() {
        networkCountry("us")
        assertEquals(ReportResult.ErrorNotRegisteredYet,
            runSdk { CallerIdManager.reportSuggestedName(app, "650 253 0000", "Pizza Place") })
        runSdk { sdk.register("google-token") }

        assertEquals(ReportResult.Success,
            runSdk { CallerIdManager.reportSuggestedName(app, "650 253 0000", " Pizza Place ") })
        assertEquals(ReportResult.InvalidPhoneNumber,
            runSdk { CallerIdManager.reportSuggestedName(app, "12", "Pizza Place") })
        assertEquals("Pizza Place", runSdk { CallerIdManager.getSavedReportByPhone(app, "+1 650-253-0000") }?.suggestedName)
        assertEquals(listOf("16502530000"), runSdk { sdk.getMediator().getAllSuggestedNames() }.map { it.normalizedPhoneNumber })
        assertTrue(server.state.lookup("16502530000").toString().contains("Pizza Place"))
    }

    @Test
    fun v1InitNeedsAServerAppId() {
        // the host's manifest has no me.sync.caller_id_sdk.SERVER_APP_ID meta-data
        assertThrows(CidError::class.java) { CallerIdManager.init(app) }
    }

    /** The device's contacts provider with one contact, Pizza Place +1 650-253-0000. */
    class DeviceContactsProvider : ContentProvider() {
        private val contact = mapOf(
            "_id" to 1L, "contact_id" to 1L, "lookup" to "pizza", "display_name" to "Pizza Place", "starred" to 0,
            "has_phone_number" to 1, "mimetype" to CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            "data1" to "+1 650-253-0000", "number" to "+1 650-253-0000", "data4" to "+16502530000", "data2" to CommonDataKinds.Phone.TYPE_WORK,
        )

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val path = uri.pathSegments
            val matches = when (path.firstOrNull()) {
                "phone_lookup" -> path.last().filter(Char::isDigit).endsWith("6502530000")
                "data" -> args.isNullOrEmpty() || CommonDataKinds.Phone.CONTENT_ITEM_TYPE in args
                else -> true
            }
            val columns = projection ?: contact.keys.toTypedArray()
            return MatrixCursor(columns).apply { if (matches) addRow(columns.map { contact[it] }) }
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
