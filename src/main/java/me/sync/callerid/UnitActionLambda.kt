/*
 * Wraps a ResetFlowValue as a no-argument function that just runs it.
 */
package me.sync.callerid

internal class UnitActionLambda(
    private val action: ResetFlowValue,
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
