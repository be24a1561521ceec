/*
 * Tracks whether one phone number is in the block list and turns a requested blocked state into
 * block or unblock writes. observePhoneNumber starts three collectors in a private scope. The
 * first sends the stored state to blockedLiveData, blockedEvents and blockedState. The second
 * debounces changes to blockedState, compares them with storage and puts an action on
 * refreshState. The third runs the repository write for each action. Each call adds three more
 * collectors to the same scope, and clear closes the scope, which stops all of them.
 */
package me.sync.callerid

import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.transformLatest

import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.CidBlockListRepository

internal class BlockViewModelDelegate @Inject constructor(
    val blockListRepository: CidBlockListRepository,
    private val permissionWatcher: PermissionWatcher,
) : CallStateDelegate {
    val refreshLiveData = MutableLiveData<Unit>()
    @Suppress("MemberVisibilityCanBePrivate")
    val blockedLiveData = MutableLiveData<Boolean>()
    /**
     * With replay 1, a new collector first gets the latest blocked value.
     */
    val blockedEvents = MutableSharedFlow<Boolean>(replay = 1)

    private val scope = CallerIdScope.create()
    /**
     * Values set after the first are compared with storage by the second chain in
     * observePhoneNumber.
     */
    internal val blockedState = MutableStateFlow(false)
    internal val refreshState = MutableStateFlow<Any>(Unit)

    override fun clear() {
        scope.close()
    }

    fun observePhoneNumber(phoneNumber: String) {
        synchronized(permissionWatcher) {
            permissionWatcher.pendingNumber = phoneNumber
        }

        // catch emits false once and then this collector ends, so later stored changes no longer
        // reach the screen.
        blockListRepository.observeIsBlocked(phoneNumber)
            .catch { error ->
                ErrorLogger.logError(error)
                // on error assume that the number is not in block list
                emit(false)
            }
            .doOnNext { isBlocked ->
                blockedLiveData.postValue(isBlocked)
                // The screen's state follows the stored one, so a later Block or Unblock flips it.
                blockedState.value = isBlocked
                blockedEvents.tryEmit(isBlocked)
            }
            .launchIn(scope)

        // drop(1) skips the current value, and debounce keeps only the last of changes that come
        // within 200 ms of each other. For example, true then false 100 ms apart lets only false
        // through; if storage still says true, UnBlock follows.
        blockedState.drop(1)
            .debounce(200.toDuration(DurationUnit.MILLISECONDS))
            .distinctUntilChanged()
            .transformLatest {
                // A failed lookup counts as not blocked, so a requested true then leads to Block.
                val isBlocked = runCatching { blockListRepository.isBlocked(phoneNumber) }.getOrDefault(false)
                if (isBlocked != it) emit(isBlocked)
            }
            // A stored state that differs from the requested one is flipped by a block or unblock.
            .doOnNext { isBlocked ->
                refreshState.value = if (isBlocked) UpdateBlockState.UnBlock() else UpdateBlockState.Block()
            }
            .launchIn(scope)

        // drop(1) skips the starting Unit; transformLatest cancels a write still running when a
        // newer action arrives.
        refreshState.drop(1)
            .transformLatest<Any, Unit> { action ->
                when (action) {
                    is UpdateBlockState.Block -> blockListRepository.block(phoneNumber)
                    is UpdateBlockState.UnBlock -> blockListRepository.delete(phoneNumber)
                    else -> Unit
                }
            }
            .launchIn(scope)
    }
}
