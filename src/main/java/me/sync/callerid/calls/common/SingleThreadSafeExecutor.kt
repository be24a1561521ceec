/*
 * An Executor that runs each submitted command on its own single background thread. Commands run
 * one at a time in submission order. An Exception from a command is logged through ErrorLogger and
 * swallowed, so later commands still run. Every factory call creates a new executor with its own
 * thread.
 */
package me.sync.callerid.calls.common

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import me.sync.callerid.ErrorLogger

class SingleThreadSafeExecutor private constructor() : Executor {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun execute(command: Runnable) {
        executor.execute {
            try {
                command.run()
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
        }
    }

    companion object {
        fun newSingleThreadExecutor(): SingleThreadSafeExecutor =
            SingleThreadSafeExecutor()
    }

}
