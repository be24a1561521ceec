package me.sync.callerid

/**
 * Shared empty callback; use NoOp instead of allocating new instances.
 */
internal class NoOpLambda : () -> Unit {
    companion object {
        val NoOp = NoOpLambda()
    }

    override fun invoke() { }
}
