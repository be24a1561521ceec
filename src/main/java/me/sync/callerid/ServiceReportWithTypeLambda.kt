/*
 * Captures a number, a name and a nullable isConfirmed flag, and on invoke forwards all three
 * unchanged to the manager's suggestName use case.
 */
package me.sync.callerid

internal class ServiceReportWithTypeLambda(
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
