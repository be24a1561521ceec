/*
 * Adapts a list of quick-reply messages to dialog rows and wraps the click callback in
 * DialogItemActionWrapper for the base adapter.
 */
package me.sync.callerid

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import me.sync.sdkcallerid.R

class QuickReplyAdapter(
    dialog: MaterialDialog,
    private val messages: List<DialogMessage>,
    onClicked: MessageDialogCallback
) : DialogListAdapter<DialogMessage, QuickReplyViewHolder>(
    dialog,
    messages,
    DialogItemActionWrapper(onClicked)
) {
    override val layoutId: Int = R.layout.cid_item_view_quick_reply

    override fun createViewHolder(view: View): QuickReplyViewHolder {
        return QuickReplyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as QuickReplyViewHolder
        val it = items[position]
        // Clicks go through a debounced listener bound to this row's item.
        setDebounceClickListener(vh.view, DialogClickListener(this, it))

        // The icon and text come from messages while the click item comes from items, so both
        // lists must line up by position.
        val message = messages[position]
        vh.iconImage.setImageResource(message.iconResId)
        vh.titleText.text = message.message
    }
}
