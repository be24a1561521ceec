package me.sync.callerid

/**
 * The component built by CallerIdSdkApiImpl.init; the SDK's activities create their screen graphs
 * from it.
 */
internal val sdkComponent: SdkComponent
    get() = CallerIdSdkApiImpl.getInstance().component
