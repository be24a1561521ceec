/*
 * Shows an inflated menu layout as a focusable popup sized to its content. The helpers below find
 * items by id in that content: clicking an item runs its action and then closes the popup.
 * `showMenu` places the popup under an anchor, shifting it for right-to-left layouts and for
 * anchors in the lower half of the screen.
 */
package me.sync.callerid

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import me.sync.callerid.DisplayUtils.convertDpToPixels
import me.sync.callerid.calls.common.getInflater

class MenuPopupWindow(
  private val context: Context,
  layoutId: Int,
) : PopupWindow(
  context.getInflater().inflate(layoutId, null, false),
  ViewGroup.LayoutParams.WRAP_CONTENT,
  ViewGroup.LayoutParams.WRAP_CONTENT,
  true
) {

    /**
     * The cast needs the layout's root to be a `ViewGroup`, and an unknown id yields null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T? = (contentView as ViewGroup).findViewById(id)

    /**
     * An id that is not in the layout is silently ignored, and the same holds for `setVisibility`.
     */
    fun setItemClickListener(id: Int, action: () -> Unit) {
        (contentView as ViewGroup).findViewById<View>(id)?.setOnClickListener {
            action()
            dismiss()
        }
    }

    fun setVisibility(id: Int, visible: Boolean) {
        (contentView as ViewGroup).findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showMenu(anchor: View, xOff: Float = 0F, yOff: Float = 100F) {
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        
        val deviceMiddleHeightPosition = context.resources.displayMetrics.heightPixels / 2
        val yOffInPixels = -convertDpToPixels(context, yOff).toInt()
        var xOffInPixels = convertDpToPixels(context, xOff).toInt()

        val isRTL = anchor.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Right-to-left layouts move the popup left by the screen width plus the offset. For
        // example, a converted offset of 20 px on a 1080 px wide screen becomes -1100.
        if (isRTL) xOffInPixels = (xOffInPixels + context.resources.displayMetrics.widthPixels) * -1
        
        // An anchor below mid-screen gets a negative y offset (100 dp by default), which lifts the
        // popup so it is not pushed off the bottom.
        if (location[1] > deviceMiddleHeightPosition) {
            showAsDropDown(anchor, xOffInPixels, yOffInPixels)
        } else {
            showAsDropDown(anchor, xOffInPixels, 0)
        }
    }
}
