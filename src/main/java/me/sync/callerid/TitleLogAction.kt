/*
 * Logs each notification action title it receives at verbose level and has no other effect.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class TitleLogAction : (String) -> Unit {
    override fun invoke(title: String) {
        Debug.Log.v(
            "CidNotificationActionHandler",
            "Checking action title:$title"
        )
    }
}
