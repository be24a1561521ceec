/*
 * Wraps a number repository. It reads the current number from the repository and sends each
 * dispatched number first to every registered listener, then on to the repository itself.
 */
package me.sync.callerid

import javax.inject.Inject

import me.sync.callerid.calls.flow.CidIterableSet

class ObservableRepository @Inject constructor(
    private val repository: NumberRepository
) : NumberNotifier {

    private val listeners = CidIterableSet<RepositoryListener>()

    override fun getCurrentNumber(): String? = repository.getCurrentNumber()

    override fun addListener(listener: RepositoryListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: RepositoryListener) {
        listeners.remove(listener)
    }

    override fun dispatch(number: String?) {
        listeners.iterator().forEach { it.onNumberChanged(number) }
        repository.dispatch(number)
    }
}
