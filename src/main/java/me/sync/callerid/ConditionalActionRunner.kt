/*
 * Runs the action only when the condition returns true at the moment of invocation, and otherwise
 * does nothing.
 */
package me.sync.callerid

class ConditionalActionRunner(
    private val condition: () -> Boolean,
    private val action: () -> Unit,
) {
    suspend operator fun invoke() {
        if (condition()) {
            action()
        }
    }
}
