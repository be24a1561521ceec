package me.sync.callerid

/**
 * Stateless callback for cases where no reaction is needed.
 */
private object NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}
