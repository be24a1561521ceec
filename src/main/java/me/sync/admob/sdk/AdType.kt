package me.sync.admob.sdk

/**
 * Type of ads to be loaded.
 */
enum class AdType {
    /** Native ads. */
    Native,

    /** Banner ads. */
    Banner,

    /** No ad type. */
    None
}
