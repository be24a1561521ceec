package me.sync.callerid

import me.sync.sdkcallerid.R

class CallTitleResolver(private val owner: CallTitleOwner) : Function1<CallType, Int> {
    override fun invoke(type: CallType): Int {
        // Call types other than answered, declined or ended map to 0, meaning no title array.
        return when (type) {
            CallType.CallAnswered -> R.array.cid_answer_call_titles
            CallType.CallDeclined -> R.array.cid_decline_call_titles
            CallType.CallEnded -> R.array.cid_end_call_titles
            else -> 0
        }
    }
}
