package me.sync.callerid

import java.util.concurrent.Executors
import javax.inject.Inject

class ExecutorProvider @Inject constructor() {
    private val executor by lazy {
        // The pool is sized to processor count plus one and is created on first access.
        Executors.newFixedThreadPool(getAvailableProcessors() + 1)
    }
}
