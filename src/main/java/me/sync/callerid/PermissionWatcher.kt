/*
 * Tracks whether notifications and answering calls are permitted, and runs a pending number block
 * once both become granted. startWatch and handleResult re-read the permissions into
 * permissionState, which changes exposes. handleResult also stores a number from its extras and,
 * on a change to both granted, launches blockNumber for it once. cancelWatching drops the pending
 * number and any running block.
 */
package me.sync.callerid

import android.content.Context
import android.os.Bundle
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.CidBlockListRepository

@Singleton
class PermissionWatcher @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val checkPermissionUseCase: PermissionChecker,
    internal val blockListRepository: CidBlockListRepository

) {
    private val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()
    private val permissionState: MutableStateFlow<PermissionState> =
        kotlinx.coroutines.flow.MutableStateFlow(currentPermissionState())

    @Volatile
    private var blockInProgress: Boolean = false
    @Volatile
    internal var pendingNumber: String? = null
    private var blockJob: Job? = null

    /**
     * Equality covers both flags, so handleResult sees a change when either one flips.
     */
    internal data class PermissionState(
        val isPostNotificationGranted: Boolean,
        val isAnswerCallsGranted: Boolean
    )

    private fun currentPermissionState(): PermissionState =
        PermissionState(
            isPostNotificationGranted = checkPermissionUseCase.areNotificationsEnabled2(),
            isAnswerCallsGranted = checkPermissionUseCase.isAnswerPhoneCallsGranted()
        )

    /**
     * The permission states, the current one first; a change shows up when startWatch or
     * handleResult reads new ones.
     */
    internal val changes: Flow<PermissionState>
        get() = permissionState

    /**
     * An overlay starts for phoneNumber: the state is read afresh, so later changes are measured
     * against the permissions it started with.
     */
    fun startWatch(phoneNumber: String) {
        Debug.Log.v("PermissionWatcher", "startWatch : $phoneNumber")
        permissionState.value = currentPermissionState()
    }

    /**
     * The overlay is gone: a block still waiting for permissions is dropped.
     */
    fun cancelWatching() {
        Debug.Log.v("PermissionWatcher", "cancelWatching")
        synchronized(this) {
            blockJob?.cancel()
            blockJob = null
            pendingNumber = null
        }
    }

    fun handleResult(extras: Bundle?): Boolean {
        val old = permissionState.value
        val new =  currentPermissionState()

        Debug.Log.v("PermissionWatcher", "onUpdate : $old -> $new")

        // tryEmit on a MutableStateFlow always succeeds and sets the value.
        permissionState.tryEmit(new)

        // A missing phone extra keeps any number stored earlier.
        extras?.getString("phone")?.let { number -> this.pendingNumber = number }

        val changed = old != new
        synchronized(this) {
            if (!blockInProgress
                && changed
                && new.isAnswerCallsGranted
                && new.isPostNotificationGranted
            ) {
                // Takes the number only once, so a later grant does not block it again; with no
                // pending number nothing launches.
                val number = pendingNumber?.also { pendingNumber = null }
                number?.let {
                    Debug.Log.v("PermissionWatcher", "onUpdate : block: $it")

                    blockJob?.cancel()
                    blockJob = scope.launch { blockNumber(it) }
                }
            }
        }
        // For example, old (false, true) and new (true, true) with pending number "123" launches a
        // block for it and returns true; unchanged states return false and keep the number
        // pending.
        return changed
    }
}
