/*
 * Sends the first-launch event on the IO context through the use case. It also owns a coroutine
 * scope, which close shuts down.
 */
package me.sync.callerid

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.Closeable

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.withIoContext

@Singleton
class FirstLaunchTracker @Inject constructor(
    @ApplicationContext val appContext: Context,
    internal val sendFirstLaunchUseCase: SendFirstLaunchUseCase,
) : Closeable {

    val scope = CallerIdScope.create()

    /**
     * Sends first_launch unless that was done already.
     */
    suspend fun launch() {
        // Skipping a repeat send is left to the use case; this method calls it on every
        // invocation.
        withIoContext { sendFirstLaunchUseCase.send() }
    }

    override fun close() {
        scope.close()
    }

}
