package me.sync.callerid

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.Closeable

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.callerid.calls.flow.CallerIdScope

@Singleton
class FirstLaunchTracker @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sendFirstLaunchUseCase: SendFirstLaunchUseCase,
) : Closeable {

    /**
     * The scope created at construction is the only resource that close() releases.
     */
    private val scope = CallerIdScope.create()

    override fun close() {
        scope.close()
    }

}
