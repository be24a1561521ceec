/*
 * Precondition helpers that throw CallerIdSdkBuildError when a check fails. The lambda runs only
 * on failure, and its result is turned into the message with toString.
 */
@file:JvmName("CidErrorKt")

package me.sync.callerid.sdk

@Throws(CallerIdSdkBuildError::class)
internal fun sdkRequire(value: Boolean, lazyMessage: () -> Any) {
    if (!value) {
        throw CallerIdSdkBuildError(lazyMessage().toString())
    }
}

@Throws(CallerIdSdkBuildError::class)
internal fun <T> sdkRequireNotNull(value: T?, lazyMessage: () -> Any): T {
    // When the value is present, it is returned as non-null T.
    return value ?: throw CallerIdSdkBuildError(lazyMessage().toString())
}
