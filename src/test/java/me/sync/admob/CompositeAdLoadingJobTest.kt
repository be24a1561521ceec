package me.sync.admob

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.IAdLoadingState
import me.sync.admob.sdk.NativeAdLoadingState
import me.sync.admob.sdk.NoAddUnitsError
import me.sync.callerid.SdkComponentHolder
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SdkJobTest
import me.sync.callerid.idleFor
import me.sync.callerid.runSdk
import me.sync.callerid.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J21: native and banner ads through the composite loader the SDK hands to its call handlers. */
@RunWith(RobolectricTestRunner::class)
class CompositeAdLoadingJobTest : SdkJobTest() {

    private val component get() = SdkComponentHolder.component as SdkComponentImpl

    private fun storeUnits(vararg units: AdUnit) = runSdk {
        component.adUnitsRepositoryInterface.get().update(units.toList())
    }

    /** Waits until the SDK start has fetched the server config, which stores the server's ad units. */
    private fun awaitServerConfig() =
        waitFor("the server config") { component.internalSettingsRepository.get().isRemoteConfigSetFromBackend }

    private fun finished(states: Flow<IAdLoadingState>): IAdLoadingState = runSdk {
        states.first { it.type == AdLoadingStateType.Success || it.type == AdLoadingStateType.Error }
    }

    @Test
    fun preloadDuringACallLoadsTheAdOfTheServersFirstUnit() {
        awaitServerConfig()
        // the server config lists a banner unit first, then a native one
        assertEquals(listOf(BANNER_ID, NATIVE_ID), runSdk { component.adUnitsRepositoryInterface.get().getAll() }.map { it.id })
        val loader = component.compositeAdLoaderInterface.get()
        loader.onActiveCallEvent(ActiveCallEvent.OnIncomingCall("+16502530000"))
        loader.preload()

        // the after-call screen watches the same loader through its IAdCompositeLoader binding
        val state = finished(component.adCompositeLoader.get().adLoadingState)
        assertTrue(state.toString(), state is BannerAdLoadingState.Success)
    }

    @Test
    fun afterTheCallTheWaterfallFallsBackToTheNextUnit() {
        // the first unit cannot load (empty id), so the after-call load takes the native ad of the second
        awaitServerConfig()
        storeUnits(
            AdUnit(" ", "banner", isNative = false, isInline = true),
            AdUnit(NATIVE_ID, "native", isNative = true, isInline = false),
        )
        val loader = component.adCompositeLoader.get()
        assertSame(loader, component.compositeAdLoaderInterface.get())

        val state = finished(loader.loadOnCallEnd(retry = true))
        assertTrue(state.toString(), state is NativeAdLoadingState.Success)
    }

    @Test
    fun withNoAdUnitsTheLoadFailsAndOnlyARetryLoadsAgain() {
        awaitServerConfig()
        runSdk { component.adUnitsRepositoryInterface.get().removeAll() }
        val loader = component.adCompositeLoader.get()
        val state = finished(loader.loadOnCallEnd(retry = true))
        assertEquals(NativeAdLoadingState.Error(throwable = NoAddUnitsError), state)

        // units arrive, but without retry the after-call screen keeps the failure
        storeUnits(AdUnit(NATIVE_ID, "native", isNative = true, isInline = false))
        assertEquals(state, finished(loader.loadOnCallEnd(retry = false)))
        assertTrue(finished(loader.loadOnCallEnd(retry = true)) is NativeAdLoadingState.Success)
    }

    @Test
    fun destroyDuringALoadLeavesTheLoaderFreeForTheNextCall() {
        awaitServerConfig()
        storeUnits(AdUnit(" ", "banner", isNative = false, isInline = true))
        val loader = component.adCompositeLoader.get()
        component.compositeAdLoaderInterface.get().onActiveCallEvent(ActiveCallEvent.OnIncomingCall("+16502530000"))
        loader.preload()
        // the unit fails and the preload waits 5 s before its next pass; the screen goes away meanwhile
        idleFor(1500)
        loader.destroy()
        idleFor(500)

        storeUnits(AdUnit(NATIVE_ID, "native", isNative = true, isInline = false))
        val state = finished(loader.loadOnCallEnd(retry = false))
        assertTrue(state.toString(), state is NativeAdLoadingState.Success)
    }

    companion object {
        private const val NATIVE_ID = "ca-app-pub-3940256099942544/2247696110"
        private const val BANNER_ID = "ca-app-pub-3940256099942544/6300978111"
    }
}
