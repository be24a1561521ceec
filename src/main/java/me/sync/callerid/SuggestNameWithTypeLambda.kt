/*
 * Forwards the number, isSpam flag, name and nullable isConfirmed unchanged to the manager's
 * reportSpam use case and returns that call's result as its own.
 */
package me.sync.callerid

internal class SuggestNameWithTypeLambda(
    private val manager: CallerIdManagerImpl,
    private val number: String,
    private val isSpam: Boolean,
    private val name: String,
    private val isConfirmed: Boolean?,
) {

    suspend operator fun invoke() =
        manager.reportSpamUseCase.reportSpam(
            number = number,
            isSpam = isSpam,
            name = name,
            isConfirmed = isConfirmed,
        )
}
