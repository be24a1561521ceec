/*
 * Publishes Unit on the repository's event bus each time it is invoked, ignoring its argument.
 */
package me.sync.callerid

class PublishUnitLambda(
    private val viewModel: CidRepository
) {
    suspend operator fun invoke(unit: Unit) {
        viewModel.eventBus.publish(Unit)
    }
}
