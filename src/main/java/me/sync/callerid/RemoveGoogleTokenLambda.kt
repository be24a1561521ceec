/*
 * Invoking it asks the held manager to remove its Google token.
 */
package me.sync.callerid

internal class RemoveGoogleTokenLambda(
    private val manager: CallerIdManagerImpl,
) {

    suspend operator fun invoke() {
        manager.removeGoogleToken()
    }
}
