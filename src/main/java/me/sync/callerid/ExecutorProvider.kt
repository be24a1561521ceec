/*
 * Lazily creates one fixed thread pool on first access, sized to processors plus one, so 8 cores
 * give 9 threads.
 */
package me.sync.callerid

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject

class ExecutorProvider @Inject constructor() {
    val executor: ExecutorService by lazy {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1)
    }
}
