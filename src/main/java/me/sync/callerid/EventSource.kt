package me.sync.callerid

/**
 * A setup controller that is started with init and released with shutDown.
 */
interface EventSource {
    fun init()

    fun shutDown()
}
