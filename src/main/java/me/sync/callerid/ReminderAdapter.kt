/*
 * Binds reminder options into dialog rows that show each option's title. Row clicks go through a
 * debounced listener carrying the clicked item, which reaches the caller's
 * `ReminderDialogCallback` via `DialogItemCallback`.
 */
package me.sync.callerid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import me.sync.sdkcallerid.R

/**
 * List adapter for caller ID reminders.
 * @property messages the reminders shown in the list.
 */
class ReminderAdapter(
    dialog: MaterialDialog,
    messages: List<ReminderOption>,
    onClicked: ReminderDialogCallback
) : DialogListAdapter<ReminderOption, ReminderAdapter.ReminderViewHolder>(
    dialog,
    messages,
    DialogItemCallback(onClicked)
) {

    /**
     * This keeps a private copy of the same list given to the base class as its items, so the
     * title and the click target for a given position come from lists of equal size and order.
     */
    private val messages: List<ReminderOption> = messages
    override val layoutId: Int = R.layout.cid_item_view_reminder
    val enabled: Boolean = true

    override fun createViewHolder(view: View) = ReminderViewHolder(view)

    /**
     * The cast relies on every holder coming from `createViewHolder`. The listener is set again on
     * each bind, so a recycled row always points at the item in its current position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setDebounceClickListener(DialogClickListener(this, items[position]))
        (holder as ReminderViewHolder).titleText.value.text = messages[position].title
    }

    /**
     * Reminder adapter view holder.
     */
    class ReminderViewHolder(itemView: View) : DialogListAdapter.DialogItemViewHolder(itemView) {

        /**
         * Title text view.
         */
        val titleText = unsafeLazy { itemView.findViewById<TextView>(R.id.cid_reminder_title) }

    }

}
