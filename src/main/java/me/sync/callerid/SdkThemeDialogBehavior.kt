/*
 * Adapts the Material Dialogs DialogBehavior so SDK dialogs use the SDK's own dark or light style
 * and take their background color from SdkTheme in place of the requested one, while every other
 * call goes to MaterialDialog.DEFAULT_BEHAVIOR.
 */
package me.sync.callerid

import android.content.Context
import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogLayout
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.sdkcallerid.R

public class SdkThemeDialogBehavior private constructor(
    public val context: Context,
    private val delegate: DialogBehavior = MaterialDialog.DEFAULT_BEHAVIOR
) : DialogBehavior by delegate {

    /**
     * Resolved once, on the first background call, from the cid_theme_main_bg color of
     * SdkTheme.instance. It throws IllegalStateException if SdkTheme is not initialized by then.
     */
    private val bgColor: Int by lazy {
        val theme = SdkTheme.instance ?: throw IllegalStateException("Requires SdkTheme.init")
        theme.getColor(context, "cid_theme_main_bg").color
    }

    public override fun getThemeRes(isDark: Boolean): Int {
        return if (isDark) R.style.CidMdDark else  R.style.CidMdLight
    }

    public override fun setBackgroundColor(view: DialogLayout, color: Int, alpha: Float) {
        return delegate.setBackgroundColor(view, bgColor, alpha)
    }

    public companion object Factory {
        public fun create(context: Context): SdkThemeDialogBehavior {
            return SdkThemeDialogBehavior(context)
        }
    }
}

/**
 * The dialog behaviour the SDK dialogs are built with (CidDialogBehavior.create(context)).
 */
typealias CidDialogBehavior = SdkThemeDialogBehavior
