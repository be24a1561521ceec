/*
 * Submits the captured number and name through the manager's suggestName use case with isConfirmed
 * fixed to null, returning whatever that call returns.
 */
package me.sync.callerid

internal class ServiceReportSimpleLambda(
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
