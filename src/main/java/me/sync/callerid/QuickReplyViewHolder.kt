/*
 * Holds a quick-reply row's icon and message views, each looked up on first access; a missing id
 * throws a NullPointerException at that point.
 */
package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import me.sync.sdkcallerid.R

class QuickReplyViewHolder(val view: View) : DialogListAdapter.DialogItemViewHolder(view) {

    val iconImage: ImageView by unsafeLazy { view.findViewById<ImageView>(R.id.cid_quick_reply_icon)!! }
    val titleText: TextView by unsafeLazy { view.findViewById<TextView>(R.id.cid_quick_reply_message)!! }
}
