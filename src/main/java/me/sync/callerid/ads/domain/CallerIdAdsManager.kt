package me.sync.callerid.ads.domain

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.Closeable
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import me.sync.callerid.calls.flow.CallerIdScope

@Singleton
class CallerIdAdsManager @Inject constructor(
    @ApplicationContext val context: Context,
    internal val configUseCase: GetConfigUseCase,
) : Closeable {

    /**
     * Owned by this singleton; close() shuts it down, so nothing launched here outlives the
     * manager.
     */
    private val scope = CallerIdScope.create()

    /**
     * Fetches the config and ad units once at start-up; a failed fetch schedules the worker.
     */
    fun init() {
        scope.launch { UpdateAndScheduleOnError(this@CallerIdAdsManager)() }
    }

    override fun close() {
        scope.close()
    }
}
