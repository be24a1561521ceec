/*
 * Resolves caller info for one number by starting device, offline and remote lookups concurrently
 * within coroutineScope and awaiting all three, with offline data taking precedence over remote.
 */
package me.sync.callerid

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class ParallelLookup(
    private val owner: CallerIdRepository,
    private val phoneNumber: String,
) {
    suspend fun run(): Contact2? = coroutineScope {
        val deviceInfo = async { owner.getDeviceContactInfo(phoneNumber) }
        val offlineInfo = async { owner.getOfflineCallerIdInfo(phoneNumber) }
        val remoteInfo = async { owner.getCallerIdInfo(phoneNumber) }

        val deviceResult = deviceInfo.await().value
        val offlineResult = offlineInfo.await().value
        val remoteResult = remoteInfo.await().value

        val offlineOrRemote = offlineResult ?: remoteResult
        // Device data is merged with the offline or remote result when both exist; otherwise the
        // non-null one is returned, or null if all three lookups yielded nothing.
        when {
            deviceResult != null && offlineOrRemote != null -> {
                owner.mergeCallerIdInfo(deviceResult, offlineOrRemote)
            }

            deviceResult == null -> offlineOrRemote
            else -> deviceResult
        }
    }
}
