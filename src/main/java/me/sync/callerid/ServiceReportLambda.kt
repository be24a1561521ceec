/*
 * On invoke, sends the stored number and name to the manager's suggestNameUseCase with isConfirmed
 * always null, and returns that call's result.
 */
package me.sync.callerid

internal class ServiceReportLambda(
    private val manager: CallerIdManagerImpl,
    private val number: String,
    private val name: String,
) {

    suspend operator fun invoke() =
        manager.suggestNameUseCase.suggestName(
            number = number,
            name = name,
            isConfirmed = null,
        )
}
