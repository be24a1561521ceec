/*
 * Sends the stored number and isSpam flag to the manager's reportSpam use case with null name and
 * isConfirmed, returning the use case's result.
 */
package me.sync.callerid

internal class SuggestNameRetryLambda(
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
