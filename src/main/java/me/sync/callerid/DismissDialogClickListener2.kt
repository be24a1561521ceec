/*
 * A click handler that always dismisses the dialog first and then runs the given action.
 */
package me.sync.callerid

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

class DismissDialogClickListener2(
    private val dialog: MaterialDialog,
    private val onAction: () -> Unit
) : (View) -> Unit {

  override fun invoke(v: View) {
    dialog.dismiss()
    onAction()
  }
}
