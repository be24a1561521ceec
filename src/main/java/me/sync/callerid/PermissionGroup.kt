package me.sync.callerid

import android.Manifest

/**
 * Runtime permissions grouped by what they guard. An entry is null where the platform has no such
 * permission.
 */
enum class PermissionGroup(val permissions: Array<String?>) {
    /**
     * Reading the call state and the number of a call.
     */
    PHONE(
        arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
        )
    ),
}
