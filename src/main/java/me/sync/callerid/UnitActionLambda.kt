package me.sync.callerid

class UnitActionLambda(
    private val action: ResetFlowValue,
) : () -> Unit {
    /**
     * Adapts a ResetFlowValue to a plain no-argument callback, running it once per call.
     */
    override fun invoke() {
        action()
    }
}
