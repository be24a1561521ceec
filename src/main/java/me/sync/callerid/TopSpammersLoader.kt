package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext

/**
 * The load the spam blocker runs once its checks pass: fetches the top spammers off the main
 * thread, within the one-hour quota, and skips it when they were already fetched.
 */
internal class TopSpammersLoader(
    private val holder: SpamBlockerHolder,
) : suspend () -> List<SpammerEntity> {
    override suspend fun invoke(): List<SpammerEntity> = withIoContext {
        holder.getTopSpammersUseCase.fetchTopSpammers(skipIfFetched = true, fastQuota = true)
    }
}
