/*
 * Base class for code that holds a DialogFragment. Subclasses supply the dialog through
 * createDialog.
 */
package me.sync.callerid

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

abstract class DialogHolder(activity: FragmentActivity) {

    var dialogFragment: DialogFragment? = null

    /**
     * True when a dialog is held or createDialog returns one. A dialog created here is not stored.
     */
    fun isGranted(): Boolean = dialogFragment != null || createDialog() != null

    abstract fun createDialog(): DialogFragment?
}
