package me.sync.admob.sdk

/**
 * Loading state of an ad.
 */
enum class AdLoadingStateType {
    /** Ad is not loading */
    Idle,

    /** Ad is currently loading */
    Loading,

    /** Ad loading failed due to an error */
    Error,

    /** Ad loaded successfully */
    Success
}
