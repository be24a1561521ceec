/*
 * Runs one of two callbacks depending on a boolean, such as a permission result.
 */
package me.sync.callerid

internal class PermissionSuspendAction(
    private val onTrue: () -> Unit,
    private val onFalse: () -> Unit,
) {
    operator fun invoke(it: Boolean) {
        if (it) {
            onTrue()
        } else {
            onFalse()
        }
    }
}
