/*
 * Reports whether any blocker rule, checked while holding the rule list's lock, chooses an action
 * other than Proceed for the number; an empty rule list yields false.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidBlockerAction

internal class AnyRuleBlocksLambda(
    private val owner: CallerIdBlocker,
    private val phoneNumber: String,
) {
    suspend operator fun invoke(): Boolean {
        return synchronized(owner.blockerActionRules) {
            owner.blockerActionRules.isNotEmpty &&
                owner.blockerActionRules.any { it.chooseBlockerAction(phoneNumber) != CidBlockerAction.Proceed }
        }
    }
}
