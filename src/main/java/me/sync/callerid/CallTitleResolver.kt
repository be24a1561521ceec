/*
 * Maps a CallAction to the string-array resource of titles for it: answer, reject and
 * dismiss-active each have their own array, and any other action yields 0.
 */
package me.sync.callerid

import me.sync.sdkcallerid.R

class CallTitleResolver(private val owner: NotificationActionHandler) : Function1<CallAction, Int> {
    override fun invoke(type: CallAction): Int {
        return when (type) {
            CallAction.ANSWER_INCOMING_CALL -> R.array.cid_answer_call_titles
            CallAction.REJECT_INCOMING_CALL -> R.array.cid_decline_call_titles
            CallAction.DISMISS_ACTIVE_CALL -> R.array.cid_end_call_titles
            else -> 0
        }
    }
}
