package me.sync.callerid

/**
 * The badge number is the counter's count as is, with no clamping or formatting.
 */
class BadgeCountLambda : suspend (CounterState) -> Int {

    override suspend fun invoke(state: CounterState): Int = state.count
}
