/*
 * Shows a popup anchored to the bottom, with an undo button; it fades in and hides itself after
 * durationMillis. show closes any earlier popup, builds a new non-focusable window around the same
 * inflated view, wires the undo action, then schedules the fade-out that ends in dismiss. dismiss
 * stops animations and closes the window, and it does nothing harmful when no popup is showing.
 */
package me.sync.callerid

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import me.sync.callerid.calls.common.inflater
import me.sync.sdkcallerid.R

class Dismissible(context: Context, private val durationMillis: Long) {
    private val holder: PopupHolder
    /**
     * Inflated once and reused by every show call.
     */
    private val view = context.inflater.inflate(R.layout.cid_view_popup_block_status, null)
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Null before the first show and after dismiss.
     */
    private var popupWindow: PopupWindow? = null

    init {
        holder = PopupHolder(this)
    }

    val isPopupShowing: Boolean
        get() = popupWindow?.isShowing ?: false

    private fun autoHide(popup: Dismissible) {
        val contentView = popup.holder.popup.popupWindow?.contentView
        if (contentView != null) {
            ViewAnimations.fadeOutView(contentView) { popup.dismiss() }
        }
    }

    fun dismiss() {
        popupWindow?.contentView?.let { ViewAnimations.clearAnim(it) }
        popupWindow?.let { window ->
            if (window.isShowing) window.dismiss()
        }
        popupWindow = null
    }

    fun show(
        customView: View,
        bottomMargin: Int,
        onUndo: () -> Unit,
    ) : Dismissible {
        // Closes a popup left from an earlier show before the new window is built.
        dismiss()
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            isFocusable = false
            isOutsideTouchable = true
            animationStyle = R.style.CidBlockStatusTextAnimation
        }
        val undoButton = view.findViewById<TextView>(R.id.cid_undo_button)!!
        undoButton.setDebounceClickListener {
            onUndo()
        }

        // bottomMargin is the y offset from the bottom edge of the window that holds customView.
        popupWindow?.showAtLocation(customView, Gravity.BOTTOM, 0, bottomMargin)

        val contentView = holder.popup.popupWindow?.contentView
        if (contentView != null) {
            ViewAnimations.fadeInView(contentView)
        }

        // The delayed hide fades the content out and then calls dismiss.
        handler.postDelayed({ autoHide(this) }, durationMillis)
        return this
    }

    class PopupHolder(val popup: Dismissible)

    class EmptyHolder
}
