/*
 * A deferred lookup that, when invoked, returns CallScreenHelper's merge of the loader and the
 * given person.
 */
package me.sync.callerid

class ContactLookupThunk(
    private val loader: CallScreenHelper,
    private val callInfo: SbnPerson?,
) : () -> Any? {
    override fun invoke(): SbnPerson? {
        return CallScreenHelper.mergeCallInfo(loader, callInfo)
    }
}
