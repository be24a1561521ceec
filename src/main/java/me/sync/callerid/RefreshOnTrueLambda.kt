/*
 * Sets the owner's refresh live data to Unit, but only when blocked is true.
 */
package me.sync.callerid

internal class RefreshOnTrueLambda(
    private val owner: BlockViewModelDelegate,
) {
    suspend operator fun invoke(blocked: Boolean) {
        if (blocked) {
            owner.refreshLiveData.value = Unit
        }
    }
}
