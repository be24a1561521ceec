package me.sync.callerid

import android.Manifest
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Binder
import android.os.Parcel
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.google.android.gms.common.GooglePlayServicesUtilLight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.callerid.ads.domain.UpdateAdUnitsWorker
import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.contacts.send.SendContactsWorker
import me.sync.callerid.internal.analytics.domain.SendEventsWorker
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType
import me.sync.callerid.sdk.unity.CidUnityApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/**
 * The background jobs against the server stand-in: top spammers sync, contacts upload, remote config and
 * ad units refresh, analytics events, and the public events stream. The host app (or, for the top spammers
 * feature, the SDK's own application class with the builder) starts the SDK; the work it enqueues is then
 * run as WorkManager runs it (under Robolectric WorkManager's own scheduler stays idle: the app's
 * ApplicationInfo has no processName, so it takes itself for a secondary process).
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkJobsTest : SdkJobTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val state get() = server.state
    private val component get() = CallerIdSdkApiImpl.getInstance().component as SdkComponentImpl
    private val deps get() = CallerIdSdkApiImpl.getInstance().internalDependencies

    /** Users of the server each report the number as spam. */
    private fun report(phone: String, users: Int) = repeat(users) {
        val token = state.register()
        state.reportSpam(token, phone, true, "Spam Co", false)
    }

    /** The app starts again (same app data, same WorkManager), as on the next launch. */
    private fun relaunch() {
        resetSdk()
        app.onCreate()
    }

    /**
     * Runs the work the SDK enqueued under this unique name the way WorkManager would: the worker class
     * (WorkManager tags the request with it) made by the app's WorkerFactory, with this work's id and tags.
     */
    private fun runEnqueuedWork(name: String): ListenableWorker.Result {
        val wm = WorkManagerImpl.getInstance(app)
        waitFor("the work $name") { wm.getWorkInfosForUniqueWork(name).get().any { !it.state.isFinished } }
        val info = wm.getWorkInfosForUniqueWork(name).get().single { !it.state.isFinished }
        val className = info.tags.first { it.contains('.') }
        val executor = wm.configuration.executor
        val params = WorkerParameters(info.id, Data.EMPTY, info.tags, WorkerParameters.RuntimeExtras(),
            info.runAttemptCount, info.generation, executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        val worker = (app as Configuration.Provider).workManagerConfiguration.workerFactory
            .createWorkerWithDefaultFallback(app, className, params)!!
        val result = worker.startWork()
        waitFor("the work result") { result.isDone }
        return result.get()
    }

    /**
     * Stands in for the device's Google Play services: the Play Store and Play services packages, signed
     * with the certificate play-services-basement checks for, and the advertising-id service that
     * AdvertisingIdClient binds to, answering getId (1) with [adId] and isLimitAdTrackingEnabled (2).
     */
    private fun installPlayServices(adId: String) {
        val certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza")
            .apply { isAccessible = true }.get(null) as Array<*>
        val cert = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf")
            .apply { isAccessible = true }.invoke(certs[0]) as ByteArray
        for (name in listOf("com.android.vending", "com.google.android.gms")) {
            @Suppress("DEPRECATION")
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                signatures = arrayOf(Signature(cert))
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.google.android.gms", "AdId"),
            object : Binder() {
                override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                    reply!!.writeNoException()
                    if (code == 1) reply.writeString(adId) else reply.writeInt(0)
                    return true
                }
            })
    }

    /**
     * An event is stored and the upload queued; the upload needs the hashed advertising ID as device id,
     * from Google Play services: without them the worker sends nothing and keeps the events; with them, on
     * the next launch, it sends the events to the server.
     */
    @Test
    fun trackedEventsAreKeptUntilADeviceIdIsKnownThenUploaded() {
        CallerIdSdk.getInstance().setPrivacyPolicyAndTermsOfServiceAccepted(true)
        val events = component.analyticsDatabase.get().eventsDao()
        deps.analyticsTracker.trackEvent("sdk_app_opened", null)
        waitFor("the stored events") { (runSdk { events.getCount() } ?: 0) >= 2 }
        val stored = runSdk { events.getCount() }

        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(SendEventsWorker.WORK_NAME))
        assertEquals(stored, runSdk { events.getCount() })
        assertTrue(state.analyticsBatches.isEmpty())

        installPlayServices("38400000-8cf0-11bd-b23e-10b96e40000d")
        relaunch()
        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(SendEventsWorker.WORK_NAME))
        val batch = state.analyticsBatches.single()
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d".sha1Hex(), batch["properties"].asJsonObject["sdk_user_id"].asString)
        // the events kept, and the app-open event of the new launch if it was stored by then
        val sent = batch["events"].asJsonArray.map { it.asJsonObject["name"].asString }
        assertTrue(sent.toString(), sent.size >= stored!! && sent.all { it == "sdk_app_opened" })
    }

    @Test
    fun adUnitsWorkerRefetchesConfigOnlyAfterTwelveHours() {
        val adUnits = component.sdkDatabase.get().getAdUnitsDao()
        waitFor("the ad units") { runSdk { adUnits.getCount() } == 2 }
        val requests = state.configRequestCount
        runSdk { adUnits.removeAll() }

        UpdateAdUnitsWorker.Scheduler.schedule(app)
        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(UpdateAdUnitsWorker.TAG))
        assertEquals(requests, state.configRequestCount)

        deps.sdkInternalSettingsRepository.setRetryDelay(System.currentTimeMillis() - 13 * 3_600_000L)
        UpdateAdUnitsWorker.Scheduler.schedule(app)
        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(UpdateAdUnitsWorker.TAG))
        assertEquals(requests + 1, state.configRequestCount)
        assertEquals(listOf("ca-app-pub-3940256099942544/2247696110", "ca-app-pub-3940256099942544/6300978111"),
            runSdk { adUnits.getAll() }.map { it.adUnitId }.sorted())
    }

    @Test
    fun contactsAreUploadedBySendContactsWorkerOnceRegistered() {
        val sdk = CallerIdSdk.getInstance()
        assertTrue(runSdk { sdk.register("google-token") }.toString(), sdk.isRegistered())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)
        relaunch()

        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(SendContactsWorker.WORK_NAME))
        assertTrue(deps.sdkInternalSettingsRepository.getLastContactsSyncTime() > 0)
    }

    /** The server refuses an unregistered upload (401): a client error, so the work ends without a retry. */
    @Test
    fun contactsUploadRefusedForUnregisteredUserIsNotRetried() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        CallerIdSdk.getInstance().setPrivacyPolicyAndTermsOfServiceAccepted(true)
        relaunch()

        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(SendContactsWorker.WORK_NAME))
        assertEquals(-1L, deps.sdkInternalSettingsRepository.getLastContactsSyncTime())
    }

    @Test
    @Config(application = CidUnityApplication::class)
    fun topSpammersAreDownloadedAtStartAndRefreshedByThePeriodicWorker() {
        report("+1 650-253-0000", users = 3)
        report("+1 650-253-0001", users = 1)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        CallerIdSdk.builder().withContext(app).withTopSpammersFeature()
            .withPrivacyPolicyAndTermsOfServiceAccepted(true).build().init()
        val spammers = component.sdkDatabase.get().getTopSpammerDao()
        waitFor("the top spammers work") { WorkManager.getInstance(app).getWorkInfosForUniqueWork(GetTopSpammerWorker.WORK_NAME).get().isNotEmpty() }
        val first = runSdk { spammers.getAll() }.single()
        assertEquals("+1 650-253-0000" to 3, first.phoneNumber to first.score)
        val offline = runSdk { component.sdkDatabase.get().getSpamDao().findByPhoneNumber("+1 650-253-0001") }
        assertEquals(1 to false, offline?.reportedAsSpam to offline?.isBigSpammer)

        waitFor("the server config") { deps.sdkInternalSettingsRepository.isRemoteConfigSetFromBackend }
        // the user blocks the spammer; the worker refreshes once a day, updating scores but keeping the block
        runSdk { spammers.update(first.copy(isBlocked = true)) }
        report("+1 650-253-0000", users = 1)
        report("+1 650-253-0002", users = 3)
        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(GetTopSpammerWorker.WORK_NAME))
        assertEquals(1, runSdk { spammers.getAll() }.size)
        deps.sdkInternalSettingsRepository.setConfigVersion(System.currentTimeMillis() - 25 * 3_600_000L)
        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(GetTopSpammerWorker.WORK_NAME))
        val refreshed = runSdk { spammers.getAll() }.map { Triple(it.phoneNumber, it.score, it.isBlocked) }.sortedBy { it.first }
        assertEquals(listOf(Triple("+1 650-253-0000", 4, true), Triple("+1 650-253-0002", 3, false)), refreshed)
        // the config fetched at start still counts after the download: the ad-units worker does not fetch it again
        val requests = state.configRequestCount
        UpdateAdUnitsWorker.Scheduler.schedule(app)
        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(UpdateAdUnitsWorker.TAG))
        assertEquals(requests, state.configRequestCount)

        // without the contacts permission the worker fetches nothing
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        deps.sdkInternalSettingsRepository.setConfigVersion(System.currentTimeMillis() - 25 * 3_600_000L)
        report("+1 650-253-0003", users = 3)
        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork(GetTopSpammerWorker.WORK_NAME))
        assertEquals(2, runSdk { spammers.getAll() }.size)
    }

    @Test
    fun hostObservesSdkEventsOfAnIncomingCall() {
        val sdk = CallerIdSdk.getInstance()
        assertTrue(runSdk { sdk.register("google-token") }.toString(), sdk.isRegistered())
        sdk.setPrivacyPolicyAndTermsOfServiceAccepted(true)
        grantRequestedPermissions()
        ShadowSettings.setCanDrawOverlays(true)
        val received = ArrayList<CidEvent>()
        val job = CoroutineScope(Dispatchers.Unconfined).launch {
            sdk.getEvents().observe().collect { received.add(it) }
        }
        report("+16502530099", users = 3)
        deps.callStateManager.onIncomingCall("+16502530099", null, null)
        val looked = { received.lastOrNull { it.callType == CidEventType.IncomingCall && !it.isLoading } }
        waitFor("the caller's events") { looked() != null && received.any { it.callType == CidEventType.OnIncomingCall } }
        job.cancel()
        // the call is announced at once, as it rings, and again with what the server knows of the number
        assertEquals(CidEventType.IncomingCall to true, received.first().let { it.callType to it.isLoading })
        assertEquals("Spam Co" to 3, looked()?.callInfo?.callerInfoContact?.let { it.name to it.spamReportCount })
    }
}
