/*
 * Invoking this object asks its PermissionDelegate to verify permissions again.
 */
package me.sync.callerid

internal class RefreshCallerIdLambda(private val owner: PermissionDelegate) {
    operator fun invoke() {
        owner.verifyPermissions()
    }
}
