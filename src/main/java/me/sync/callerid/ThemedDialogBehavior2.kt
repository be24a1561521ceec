/*
 * Wraps another material-dialogs DialogBehavior and passes view creation, layout lookup and the
 * show and dismiss hooks straight through. It changes three points: the theme comes from the SDK's
 * own dark or light style, and the background always uses the color from
 * TransparentColorProvider2. The window is also stretched to the full width reported by the window
 * manager.
 */
package me.sync.callerid

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogLayout
import com.afollestad.materialdialogs.utils.MDUtil
import me.sync.sdkcallerid.R

internal class ThemedDialogBehavior2(
    internal val context: DialogContext,
    private val behavior: DialogBehavior,
) : DialogBehavior {

    /**
     * Lazy, so the provider runs once, on the first background set, and receives this wrapper.
     */
    private val backgroundColor = lazy(TransparentColorProvider2(this))

    override fun getThemeRes(isDark: Boolean): Int {
        return if (isDark){
            R.style.CidMdDark
        } else {
            R.style.CidMdLight
        }
    }

    /**
     * The requested color is ignored; only alpha is passed through with the provided color.
     */
    override fun setBackgroundColor(
        view: DialogLayout,
        color: Int,
        alpha: Float,
    ) {
        // wrap color
        behavior.setBackgroundColor(view, backgroundColor.value, alpha)
    }

    override fun createView(
        creatingContext: Context,
        dialogWindow: Window,
        layoutInflater: LayoutInflater,
        dialog: MaterialDialog,
    ): ViewGroup = behavior.createView(creatingContext, dialogWindow, layoutInflater, dialog)

    override fun getDialogLayout(root: ViewGroup): DialogLayout = behavior.getDialogLayout(root)

    override fun onPostShow(dialog: MaterialDialog) = behavior.onPostShow(dialog)

    override fun onPreShow(dialog: MaterialDialog) = behavior.onPreShow(dialog)

    override fun onDismiss(): Boolean = behavior.onDismiss()

    override fun setWindowConstraints(
        context: Context,
        window: Window,
        view: DialogLayout,
        maxWidth: Int?,
    ) {
        // A maxWidth of exactly 0 skips all constraints; null or any other value goes on, and its
        // value is not used further.
        if (maxWidth == 0) return

        // stretch the dialog to the full window width
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Returns without changes if the window has no window manager; only the width from the
        // pair is applied, and the height stays as it was.
        val pair = window.windowManager?.let { with(MDUtil) { it.getWidthAndHeight() } } ?: return
        val layoutParams = WindowManager.LayoutParams()
        // Copying the current attributes first means only the width changes when the params are
        // assigned back.
        layoutParams.copyFrom(window.attributes)
        layoutParams.width = pair.first
        window.attributes = layoutParams
    }
}
