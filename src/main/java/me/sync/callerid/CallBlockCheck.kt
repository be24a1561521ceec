/*
 * Decides whether a call from one number should be blocked and for what reason. check starts six
 * lookups concurrently in the caller's scope: five block signals and one external allow signal. It
 * waits for all of them through zip, then combines them. The allow signal overrides every block
 * signal. Otherwise any true block signal picks a BlockReason by fixed priority, and blockCheck
 * makes the final decision before a Blocked value is returned.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.zip

internal class CallBlockCheck(
    private val checker: CallerIdBlocker,
    private val phoneNumber: String,
    private val onBlocked: suspend () -> Unit,
    private val blockCheck: suspend () -> Boolean,
    private val onAllowed: suspend () -> Unit
) {
    /**
     * Returns a Blocked value only when the external allow signal is false, at least one block
     * signal is true and blockCheck returns true; every other path returns null.
     */
    suspend fun CoroutineScope.check(): CallerIdBlocker.Blocked? {
        val isBlocklistBlockedJob = async {
            checker.isInBlockList(phoneNumber)
        }
        val isBlockForeignJob = async {
            checker.isForeignNumber(phoneNumber)
        }
        val isBlockNotInPhoneBookJob = async {
            checker.isBlockedByContacts(phoneNumber)
        }
        val isBlockTopSpammerJob = async {
            checker.isInSpamList(phoneNumber)
        }
        val isBlockBlockedNumberLookupJob = async {
            withIoContext { BlockedNumberCheckJob(checker, phoneNumber).isBlocked() }
        }
        val isWhiteListExternalJob = async {
            withIoContext { IsAllowedByRulesLambda(checker, phoneNumber)(this) }
        }
        // zip waits on all six Deferred values, and the destructured names follow the argument
        // order, so reordering either list would swap the signals.
        val (
            isBlocklistBlocked,
            isBlockForeign,
            isBlockNotInPhoneBook,
            isBlockTopSpammer,
            isBlockExternal,
            isWhiteListExternal
        )
             = zip(
                isBlocklistBlockedJob,
                isBlockForeignJob,
                isBlockNotInPhoneBookJob,
                isBlockTopSpammerJob,
                isBlockBlockedNumberLookupJob,
                isWhiteListExternalJob,
            )
        // isWhiteListExternal is left out of this OR because it is checked on its own below.
        val blocked = isBlocklistBlocked || isBlockForeign || isBlockNotInPhoneBook || isBlockTopSpammer || isBlockExternal
        Debug.Log.v("Blocker", "blocked::$blocked, isBlocklistBlocked=$isBlocklistBlocked, isBlockForeign=$isBlockForeign, isBlockNotInPhoneBook=$isBlockNotInPhoneBook, isBlockTopSpammer=$isBlockTopSpammer" +
                "isBlockExternal=$isBlockExternal" +
                "isWhiteListExternal=$isWhiteListExternal")

        if (!isWhiteListExternal) {
            if (!blocked) {
                with(checker) { onBlocked.runSafelyUnit() }
                return null
            } else {
                // When several flags are true, the first in this chain wins; for example, foreign
                // and top spammer together give ForeignNumber. NotInAddressBook is reached only
                // when isBlockNotInPhoneBook is the only true flag.
                val category = if (isBlocklistBlocked) {
                    BlockReason.InBlockList
                } else if (isBlockForeign) {
                    BlockReason.ForeignNumber
                } else if (isBlockTopSpammer) {
                    BlockReason.TopSpammer
                } else if(isBlockExternal) {
                    BlockReason.PrivateNumber
                } else {
                    BlockReason.NotInAddressBook
                }

                // blockCheck runs only after a category is chosen; false lets the call through and
                // runs onAllowed instead.
                val shouldBlock = with(checker) { blockCheck.runSafelyBoolean() }
                if (shouldBlock) {
                    return CallerIdBlocker.Blocked(phoneNumber, category)
                }
                with(checker) { onAllowed.runSafelyUnit() }
                return null
            }
        } else {
            // Externally whitelisted: drop the number from the block list and let the call through
            if (isBlocklistBlocked) {
                checker.blockListRepository.delete(phoneNumber, true)
            }
            with(checker) { onBlocked.runSafelyUnit() }
            return null
        }
    }
}
