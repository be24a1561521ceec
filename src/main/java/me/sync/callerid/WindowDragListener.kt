/*
 * Touch listener that drags a CallerIdDialog window vertically while leaving horizontal swipes to
 * its ViewPager. Each gesture starts undecided and locks to horizontal (ignored) or vertical
 * (moves the window's y) once movement leans 30 px one way. The y is clamped between the status
 * bar and the navigation bar. On release, a moved window's y is stored separately for screen on
 * and off, and an unmoved undecided touch counts as a click.
 */
package me.sync.callerid

import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal class WindowDragListener(
    private val host: CallerIdDialog,
    private val pager: ViewPager,
) : View.OnTouchListener {

    private val statusBarHeight: Int = ScreenUtils.getStatusBarHeight(host.context)
    /**
     * Lowest screen y the pager's bottom edge may reach: screen height minus the navigation bar.
     */
    private val maxY: Int = ScreenUtils.getScreenResolution(host.context).y - ScreenUtils.getButtonsNavigationBar(host.context)

    private var startRawX = 0f
    private var startRawY = 0f
    private var lastRawY = 0f

    private var savedY = 0

    /**
     * Set during ACTION_MOVE and reset to 0 only on ACTION_UP.
     */
    private var dragState = 0 // 0: none, 1: drag left-right, 2: drag up-down

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

                // Window y at touch start lets ACTION_UP tell whether the window moved. Returning
                // false leaves the down event to the view.
                savedY = host.layoutParams!!.y

                startRawX = event.rawX
                startRawY = event.rawY

                val savedX = host.layoutParams!!.x

                return false
            }

            MotionEvent.ACTION_MOVE -> {

                if (dragState == 1)
                    return false

                if (dragState != 2) {
                    val dx = (event.rawX - startRawX).toInt()
                    val dy = (event.rawY - startRawY).toInt()
                    // E.g. dx 50 and dy 10 gives 50 > 40, a horizontal lock, and later moves
                    // return false so the pager scrolls. Within the 30 px band the state stays
                    // undecided but the move is consumed.
                    if (abs(dx) > abs(dy) + 30) {
                        dragState = 1
                        return false
                    } else if (abs(dy) > abs(dx) + 30) {
                        dragState = 2
                    }
                    lastRawY = event.rawY
                    return true
                }

                val location = IntArray(2)
                pager.getLocationOnScreen(location)
                val currentPagerY = location[1]

                val dY = (event.rawY - lastRawY)

                // Upward: the pager top stops at the status bar, e.g. bar 60, pager 100, dY -70
                // gives max(60, 30) = 60 and deltaY -40. Downward: the pager bottom stops at maxY.
                val deltaY = if (dY < 0) {
                    val minY = max(statusBarHeight.toFloat(), currentPagerY + dY)
                    (minY - currentPagerY)
                } else {
                    val maxYoffset = maxY - pager.height
                    val minY = min(maxYoffset.toFloat(), currentPagerY + dY)
                    (minY - currentPagerY)
                }

                // Already at a limit, so the window update is skipped.
                if (deltaY == 0f) return true

                val params = host.layoutParams!!
                params.y += deltaY.toInt()

                // Reassigning attributes is what makes the window apply the new y.
                host.window!!.attributes = params

                lastRawY = event.rawY

                return true
            }

            MotionEvent.ACTION_UP -> {

                val y = host.layoutParams!!.y
                // Within 30 px counts as not moved, e.g. savedY 500 and y 520.
                val isInSavedYSpot = savedY < (y + 30) && savedY > y - 30

                if (!isInSavedYSpot) {

                    dragState = 0

                    // With the screen off the overlay is anchored to the top, with it on to the
                    // center, and each keeps its own position.
                    if (!host.screenOn) {
                        host.dialogState?.setPositionScreenOff(y)
                    } else {
                        host.dialogState?.setPositionScreenOn(y)
                    }
                    return true
                }

                // Only an undecided touch that stayed in place clicks; a vertical drag ending near
                // its start just resets.
                if (dragState == 0) {
                    v.performClick()
                }

                dragState = 0

                // dragState is 0 here, so this returns false.
                return dragState != 0
            }
        }

        return false
    }
}
