/*
 * Answers whether any of the owner's blocker action rules picks Block for one fixed number,
 * checking the rules while holding the rule collection's lock.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope

import me.sync.callerid.sdk.CidBlockerAction

internal class BlockerRuleCheck(
    private val rulesOwner: CallerIdBlocker,
    private val number: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return synchronized(rulesOwner.blockerActionRules) {
            rulesOwner.blockerActionRules.isNotEmpty && rulesOwner.blockerActionRules.any { rule ->
                rule.chooseBlockerAction(number) == CidBlockerAction.Block
            }
        }
    }
}
