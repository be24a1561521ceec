/*
 * Picks the caller text for a call. Stale contacts get a fixed "don't answer" string when
 * dontAnswer is set; otherwise the resolved name is used if there is one, else null.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.sdkcallerid.R

class CallInfoTextProvider @Inject constructor(
    @ApplicationContext
    private val appContext: Context,
    private val sinceTimeHelper: CallTimeFormatter,
    private val contactDisplayUtils: CallerIdViewHelper
) {

    fun formatCallText(callInfo: CallFullInfo, dontAnswer: Boolean) =
        when {
            // This check comes first, so a stale contact with dontAnswer gets the warning even
            // when a name is known.
            callInfo.contact.isStale() && dontAnswer -> {
                appContext.getString(R.string.cid_dont_answer)
            }
            callInfo.hasName() -> {
                if (callInfo.contact.isStale() && dontAnswer)
                    appContext.getString(R.string.cid_dont_answer)
                else
                    callInfo.resolveName()
            }
            else -> null
        }
}
