package me.sync.callerid

/**
 * Function that always returns true.
 */
internal object AlwaysTrueLambda : () -> Boolean {
    /**
     * Stateless singleton, so every reference shares the one instance.
     */
    override fun invoke(): Boolean {
        return true
    }
}
