package me.sync.callerid.sdk.result

/**
 * Represents the result of an unregister operation.
 *
 * The result can be one of the following:
 *
 * - **ErrorNotInitializedYet**: The operation failed because the SDK was not initialized yet.
 * - **Success**: The user was successfully unregistered.
 * - **FailedToUnregister**: The operation failed because the user was not successfully unregistered.
 */
enum class UnregisterResult {
    /**
     * Indicates that the operation could not be completed because the SDK was not initialized yet.
     */
    ErrorNotInitializedYet,

    /**
     * Indicates that the user was successfully unregistered.
     */
    Success,

    /**
     * Indicates that the operation failed because the user was not successfully unregistered.
     */
    FailedToUnregister
}
