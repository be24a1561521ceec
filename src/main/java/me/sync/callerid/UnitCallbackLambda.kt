package me.sync.callerid

/**
 * Function wrapper that forwards each invocation to the wrapped callback.
 */
internal class UnitCallbackLambda(private val callback: UnitActionLambda) : () -> Unit {

    /**
     * Invokes the `callback` function.
     */
    override fun invoke() {
        // Each call runs the callback again; nothing is cached.
        callback()
    }

}
