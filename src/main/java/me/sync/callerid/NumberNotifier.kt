package me.sync.callerid

/**
 * A number repository that also tells its listeners of each new number.
 */
interface NumberNotifier : NumberRepository {
    fun addListener(listener: RepositoryListener)

    fun removeListener(listener: RepositoryListener)
}
