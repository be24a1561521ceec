/*
 * Passes the captured number, name and nullable isConfirmed unchanged to the manager's suggestName
 * use case and returns whatever that call returns.
 */
package me.sync.callerid

internal class ServiceReportTypedLambda(
    private val manager: CallerIdManagerImpl,
    private val number: String,
    private val name: String,
    private val isConfirmed: Boolean?,
) {

    suspend operator fun invoke() =
        manager.suggestNameUseCase.suggestName(
            number = number,
            name = name,
            isConfirmed = isConfirmed,
        )
}
