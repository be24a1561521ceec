package me.sync.callerid

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.view.WindowManager

/**
 * Screen measurements the overlay is kept within.
 */
internal object ScreenUtils {

    /**
     * Height of the status bar in pixels, 0 when the platform does not say.
     */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * The full size of the display in pixels, system bars included.
     */
    fun getScreenResolution(context: Context): Point {
        val point = Point()
        @Suppress("DEPRECATION")
        windowManager(context).defaultDisplay.getRealSize(point)
        return point
    }

    /**
     * Height of the on-screen navigation buttons: what the full display has beyond the part apps
     * may use; 0 without on-screen buttons.
     */
    fun getButtonsNavigationBar(context: Context): Int {
        val usable = Point()
        @Suppress("DEPRECATION")
        windowManager(context).defaultDisplay.getSize(usable)
        val real = getScreenResolution(context)
        return (real.y - usable.y).coerceAtLeast(0)
    }

    private fun windowManager(context: Context): WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
