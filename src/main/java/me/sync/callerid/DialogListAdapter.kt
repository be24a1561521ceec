/*
 * Base RecyclerView adapter for list items inside a MaterialDialog. It keeps the dialog, the item
 * list and a click callback, and it inflates every row from the subclass's layoutId. Subclasses
 * supply only the layout and the view holder.
 */
package me.sync.callerid

import android.app.Dialog
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.actions.hasActionButtons

import me.sync.callerid.calls.common.inflater

abstract class DialogListAdapter<T, VH : DialogListAdapter.DialogItemViewHolder?>(
    internal val dialog: MaterialDialog,
    protected val items: List<T>,
    internal val onClicked: (Dialog, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Auto-dismiss applies only when the dialog has it enabled and shows no action buttons;
     * subclasses may override.
     */
    open fun shouldAutoDismiss(): Boolean {
        return dialog.autoDismissEnabled && !dialog.hasActionButtons()
    }

    final override fun getItemCount(): Int {
        return items.size
    }

    abstract val layoutId: Int

    abstract fun createViewHolder(view: View): VH & Any

    /**
     * viewType is ignored, so every row uses the same layout. It is inflated without attaching to
     * parent, since RecyclerView adds the view itself, and is then handed to createViewHolder.
     */
    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = parent.context.inflater
        val view: View = inflater.inflate(layoutId, parent, false)
        return createViewHolder(view)
    }

    open class DialogItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
