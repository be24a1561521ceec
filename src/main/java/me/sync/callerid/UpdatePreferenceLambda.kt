/*
 * On invoke, runs the manager's unregister use case with the captured force flag.
 */
package me.sync.callerid

internal class UpdatePreferenceLambda(
    private val manager: CallerIdManagerImpl,
    private val force: Boolean,
) {

    suspend operator fun invoke() =
        manager.unregisterUseCase.unregister(force)
}
