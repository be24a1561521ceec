/*
 * A singleton Boolean event stream that replays its last value to new collectors; publicEvents is
 * the same mutable flow, not a read-only view.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class BooleanEventFlow @Inject constructor() {
    val events = MutableSharedFlow<Boolean>(replay = 1)
    val publicEvents = events
}
