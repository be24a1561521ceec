/*
 * Toggles the number's block-list entry through the holder's repository.
 */
package me.sync.callerid

internal class ToggleBlockLambda(private val holder: BlockViewModelDelegate, private val phoneNumber: String) {
    suspend operator fun invoke() = holder.blockListRepository.toggle(phoneNumber)
}
