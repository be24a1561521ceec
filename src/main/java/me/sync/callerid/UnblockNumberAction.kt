/*
 * Unary plus deletes the phone number from the block list repository, running the deletion in the
 * IO context.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext

/**
 * unblock number action
 */
internal class UnblockNumberAction(
    private val owner: BlockListUseCase,
    private val phoneNumber: String,
) {
    suspend operator fun unaryPlus(): Unit = withIoContext {
        owner.blockListRepository.delete(phoneNumber)
    }
}
