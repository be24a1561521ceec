/*
 * Lists the three outcomes of an unregister attempt, one being Success.
 */
package me.sync.caller_id_sdk.publics.results

enum class UnregisterResult {
    ErrorNotInitializedYet,
    Success,
    FailedToUnregister,
}
