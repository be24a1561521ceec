/*
 * Adapts a no-argument action to a MaterialDialog callback, and the dialog it receives is ignored.
 */
package me.sync.callerid

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.functions.Function1

class DialogActionLambda2(val action: () -> Unit) : Function1<MaterialDialog, Unit> {
    override fun invoke(p1: MaterialDialog) {
        action()
    }
}
