package me.sync.callerid

/**
 * The component built by CallerIdSdkImpl2.init; the SDK's activities create their screen graphs
 * from it.
 */
internal val sdkComponent: SdkComponent
    get() = CallerIdSdkImpl2.getInstance().component
