package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.sdk.CidBlockListRepository

@Singleton
internal class BlockListUseCase @Inject constructor(
    val blockListRepository: CidBlockListRepository,
) {

    /**
     * As a singleton, these scopes are created once per Hilt component.
     */
    val scope = CallerIdScope.create()
    private val backgroundScope = CallerIdScope.create()

    /**
     * Removes the number from the block list on the background scope; the unblock notification's
     * receiver awaits it.
     */
    fun unblockNumber(phoneNumber: String): Deferred<Unit> = backgroundScope.async {
        blockListRepository.delete(phoneNumber)
    }
}
