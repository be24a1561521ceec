/*
 * Suspending function that returns the counter preference's current value.
 */
package me.sync.callerid

class BadgeCountLambda : suspend (CounterPreference) -> Int {

    override suspend fun invoke(state: CounterPreference): Int = state.get()
}
