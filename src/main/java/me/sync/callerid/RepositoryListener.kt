package me.sync.callerid

/**
 * Told of each number a NumberNotifier dispatches; the number may be null.
 */
interface RepositoryListener {
    fun onNumberChanged(number: String?)
}
