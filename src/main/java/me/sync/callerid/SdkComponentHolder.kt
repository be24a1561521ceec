package me.sync.callerid

/**
 * Holds the component built by CallerIdSdkApiImpl.init; CallerIdSdk.isInitialized() reads it.
 */
internal object SdkComponentHolder {
    @Volatile
    var component: SdkComponent? = null
}
