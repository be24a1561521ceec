/*
 * Gives view models one coroutine scope and a list of tracked jobs, both guarded by one lock. When
 * the view model is cleared, the scope is closed, every tracked job is cancelled and the list is
 * emptied, all under that lock.
 */
package me.sync.callerid

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.flow.CallerIdScope

internal abstract class BaseViewModel : ViewModel() {

    private val lock = Any()

    internal val scope: CallerIdScope = CallerIdScope.create()

    private val jobs = ArrayList<Job>()

    /**
     * Jobs started here are not added to the tracked list.
     */
    fun <T> Flow<T>.launchInScope(): Job = synchronized(lock) {
        launchIn(scope)
    }

    override fun onCleared() {
        super.onCleared()
        synchronized(lock) {
            scope.close()

            jobs.forEach { job ->
                job.cancel()
            }
            jobs.clear()
        }
    }

    @JvmName("trackJobOf")
    fun trackJob(job: Job) = job.trackJob()

    /**
     * Returns the same job, so tracking can be chained where the job is created.
     */
    fun Job.trackJob() = synchronized(lock) {
        jobs.add(this)
        this
    }
}
