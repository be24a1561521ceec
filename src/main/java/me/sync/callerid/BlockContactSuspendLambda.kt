/*
 * Suspending action that makes a number's block state match the add flag. It calls the repository
 * only when the current state differs.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class BlockContactSuspendLambda(
    private val delegate: BlockViewModelDelegate,
    private val phoneNumber: String,
    private val add: Boolean,
) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean {
        val isBlocked = this.delegate.blockListRepository.isBlocked(this.phoneNumber)

        if (isBlocked != this.add) {
            Debug.Log.v(
                "Sdk",
                "onBlockContact: request: ${this.add}"
            )

            if (this.add) {
                this.delegate.blockListRepository.block(this.phoneNumber)
            } else {
                this.delegate.blockListRepository.delete(this.phoneNumber)
            }
        }

        // True only for a fresh block: an unblocked number with add true gives true, while an
        // already blocked one gives false.
        return !isBlocked && this.add
    }
}
