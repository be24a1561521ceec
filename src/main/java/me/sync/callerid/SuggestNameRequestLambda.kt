/*
 * On invoke, reports the number and its isSpam flag through the manager's reportSpamUseCase,
 * leaving name and isConfirmed null, and returns that call's result.
 */
package me.sync.callerid

internal class SuggestNameRequestLambda(
    private val manager: CallerIdManagerImpl,
    private val number: String,
    private val isSpam: Boolean,
) {

    suspend operator fun invoke() =
        manager.reportSpamUseCase.reportSpam(
            number = number,
            isSpam = isSpam,
            name = null,
            isConfirmed = null,
        )
}
