/*
 * MaterialDialogs behavior that wraps another DialogBehavior. View creation, layout lookup and the
 * show and dismiss hooks are delegated, while the theme, window width and background color are
 * handled here. The theme switches between the SDK's dark and light styles. When constraints
 * apply, the window is stretched to the full screen width. Every background color request is
 * replaced by transparentColor, read once on first use.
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

internal class ThemedDialogBehavior(
  context: DialogContext,
  val delegate: DialogBehavior
) : DialogBehavior {

  val context: Context = context

  /**
   * Resolved on the first setBackgroundColor call and cached after that.
   */
  private val backgroundColor: Lazy<Int> = lazy { transparentColor }

  override fun getThemeRes(isDark: Boolean): Int =
    if (isDark) R.style.CidMdDark else R.style.CidMdLight

  override fun setWindowConstraints(context: Context, window: Window, view: DialogLayout, maxWidth: Int?) {
    // Runs when maxWidth is null or non-zero, without using its value as a limit; a maxWidth of 0
    // leaves the window unchanged.
    if (maxWidth == null || maxWidth != 0) {
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
      // Without a window manager, the soft input mode is already set but the width is left alone.
      val wm = window.windowManager ?: return
      val (screenW, _) = with(MDUtil) { wm.getWidthAndHeight() }
      // Copies the current attributes so only the width changes: a 1080-pixel-wide screen gives a
      // 1080-pixel-wide dialog.
      val lp = WindowManager.LayoutParams().apply { copyFrom(window.attributes) }
      lp.width = screenW
      // The attributes must be assigned back for the window to apply the new width.
      window.attributes = lp
    }
  }

  override fun createView(
    creatingContext: Context,
    dialogWindow: Window,
    layoutInflater: LayoutInflater,
    dialog: MaterialDialog
  ): ViewGroup =
      delegate.createView(creatingContext, dialogWindow, layoutInflater, dialog)

  override fun getDialogLayout(root: ViewGroup): DialogLayout =
    delegate.getDialogLayout(root)

  override fun onPostShow(dialog: MaterialDialog) {
    delegate.onPostShow(dialog)
  }

  override fun onPreShow(dialog: MaterialDialog) {
    delegate.onPreShow(dialog)
  }

  override fun onDismiss(): Boolean =
    delegate.onDismiss()

  override fun setBackgroundColor(view: DialogLayout, color: Int, alpha: Float) {
    // The given color is replaced by the lazily resolved one.
    delegate.setBackgroundColor(view, backgroundColor.value, alpha)
  }
}
