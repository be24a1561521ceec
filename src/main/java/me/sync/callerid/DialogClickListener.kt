/*
 * Forwards a click on one list item to the adapter, then dismisses the dialog when auto-dismiss is
 * on.
 */
package me.sync.callerid

import android.view.View

internal class DialogClickListener<T>(
  private val dialog: DialogListAdapter<T, *>,
  private val item: T) : Function1<View, Unit> {
  override fun invoke(view: View) {
    dialog.onClicked(dialog.dialog, item)
    if (dialog.shouldAutoDismiss()) {
      dialog.dialog.dismiss()
    }
  }
}
