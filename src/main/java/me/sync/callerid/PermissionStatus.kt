/*
 * A data class holding one PermissionResult; its toString prints it as
 * PermissionResult(status=...).
 */
package me.sync.callerid

internal data class PermissionStatus(
    val status: PermissionResult
) {

    override fun toString(): String {
        return "PermissionResult(status=$status)"
    }

}
