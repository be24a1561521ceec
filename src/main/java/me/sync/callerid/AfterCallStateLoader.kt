/*
 * Refreshes after-call caller info, stores it in the owner's contact flow and wraps the mapped
 * view state in Success; any exception becomes Fail after the error handler runs on the main
 * context.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.Fail
import me.sync.callerid.calls.flow.Success
import me.sync.callerid.calls.flow.withMainContext

internal class AfterCallStateLoader(
    private val owner: AfterCallParams,
    private val override: Boolean?,
) {
    suspend operator fun invoke(): Async<AfterCallCallerInfo> {
        return try {
            val result = owner.loadInfoUseCase.refreshSuspending()
            owner.contactStateFlow.value = result
            // The first non-null value wins: the explicit override, then the cached blocked value,
            // then a repository lookup by number.
            val isBlocked = override
                ?: owner.blockViewModelDelegate.blockedLiveData.value
                ?: owner.blockViewModelDelegate.blockListRepository.isBlocked(owner.args.phoneNumber)
            Success(owner.mapper.buildCallViewState(owner.args, result, isBlocked))
        } catch (e: Exception) {
            withMainContext { AfterCallErrorLogger(owner, e).invoke() }
            Fail(e)
        }
    }
}
