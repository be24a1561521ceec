package me.sync.admob.sdk

/**
 * Ad SDK initialization.
 */
interface ICidAdsInitializer {
    companion object {
        /**
         * Volatile, so a write from one thread is seen by readers on others.
         */
        @Volatile
        var useGDPRDebugSettings: Boolean = false

        @Volatile
        var useRealAdsOnDebug: Boolean = false

        @Volatile
        var useTestDeviceOnRelease: Boolean = false
    }

    fun isInitialized(): Boolean

    /**
     * Suspends current coroutine until sdk is initialized or function is canceled
     *
     * @param breakIdCanNotRequestAds pass false to wait for initialization even if ads request is not allowed
     */
    suspend fun waitInit(breakIdCanNotRequestAds: Boolean = true)
    /**
     * Init without explicit setup.
     */
    fun init()
    fun init(
        setup: CidAdSetup
    )
}
