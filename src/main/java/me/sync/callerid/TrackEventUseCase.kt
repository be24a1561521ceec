/*
 * Singleton holder of the app context, the events DAO and the event mapper, plus a coroutine scope
 * created once per instance by CallerIdScope.create.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.internal.analytics.db.EventsDao
import me.sync.callerid.internal.analytics.domain.data.EventMapper

@Singleton
internal class TrackEventUseCase @Inject constructor(
    @ApplicationContext val context: Context,
    val eventsDao: EventsDao,
    val eventMapper: EventMapper,
) {

    val scope = CallerIdScope.create()
}
