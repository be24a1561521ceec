package me.sync.callerid

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Exposes the card's views and its SetupViewType model.
 */
interface CallerIdCardView : ConsentDialogViews {
    val numberView: TextView?
    val nameView: TextView?
    val mainImage: ImageView?
    val avatarView: ImageView?
    val view: View
    val model: SetupViewType
}
