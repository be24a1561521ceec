/*
 * A no-argument callback that destroys the owner's composite ad loader.
 */
package me.sync.callerid

internal class StartServiceOnFailure(
    private val owner: CallScreeningDelegate,
) : Function0<Unit> {
    override fun invoke() {
        owner.compositeAdLoader.destroy()
    }
}
