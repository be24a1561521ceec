package me.sync.callerid

/**
 * The answer to one runtime permission request: granted, denied this time, or denied for good (the
 * system no longer shows the prompt).
 */
enum class PermissionResult {
    GRANTED,
    ONE_TIME_DENIAL,
    DONT_ASK_AGAIN,
}
