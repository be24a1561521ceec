package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.sdk.CidBlockListRepository

@Singleton
internal class BlockListUseCase @Inject constructor(
    private val blockListRepository: CidBlockListRepository,
) {

    /**
     * As a singleton, these scopes are created once per Hilt component.
     */
    private val scope = CallerIdScope.create()
    private val backgroundScope = CallerIdScope.create()
}
