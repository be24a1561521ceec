package me.sync.callerid

/**
 * Holds the component built by CallerIdSdkImpl2.init; CallerIdSdk.isInitialized() reads it.
 */
internal object SdkComponentHolder {
    @Volatile
    var component: SdkComponent? = null
}
