/*
 * Adapts a dialog-and-message lambda into a function object that forwards each call unchanged.
 */
package me.sync.callerid

import android.app.Dialog

internal class DialogItemActionWrapper(
    private val action: (Dialog, DialogMessage) -> Unit,
) : (Dialog, DialogMessage) -> Unit {

    override fun invoke(_dialog: Dialog, item: DialogMessage) {
        action(_dialog, item)
    }
}
