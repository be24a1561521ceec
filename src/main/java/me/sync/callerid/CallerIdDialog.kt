/*
 * Base for a caller ID overlay dialog that shows a view supplied by a subclass inside a ViewPager.
 * onCreate inflates the pager, puts the custom view in an adapter and selects page 1. It then
 * attaches a page change listener, an orientation listener and a drag touch listener, and sets the
 * window up as an overlay. dismiss disables the orientation listener and removes the page change
 * listener before the base dismissal. Because onCreate sets pageChangeListener only after
 * viewPager is assigned, dismiss reads viewPager only once it exists.
 */
package me.sync.callerid

import android.app.Application
import android.app.Dialog
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.Display
import android.view.View
import android.view.WindowManager

import androidx.viewpager.widget.ViewPager

import me.sync.callerid.calls.common.getInflater
import me.sync.sdkcallerid.R

internal abstract class CallerIdDialog
    (context: Application, theme: Int) :

        Dialog(DialogContext(context), theme) {
    var dataSource: CallSource? = null
    var screenOn = false
    lateinit var viewPager: ViewPager
    lateinit var customView: View

    var layoutParams: WindowManager.LayoutParams? = null
    var orientationListener: DialogOrientationListener? = null

    internal var tag: String? = null

    var pageChangeListener: CallerPagerChangeListener? = null

    var dialogState: VolumeListener? = null

    // Returns a factory, not a view; onCreate calls it once, after the pager is inflated and
    // before the adapter is built.
    abstract fun createCustomView(): (() -> View)

    fun setDialogState(dialogState: ScreenPositionStore) {
        this.dialogState = dialogState
    }

    override fun dismiss() {
        // A local copy keeps the null check and the disable call on the same instance.
        val orientationListener = this.orientationListener
        if (orientationListener != null) {
            orientationListener.disable()
        }

        this.orientationListener = null
        if (this.pageChangeListener != null) {
            // The same listener object that onCreate attached must be passed here, or the pager
            // keeps a reference to this dialog.
            this.viewPager.removeOnPageChangeListener(this.pageChangeListener!!)
        }

        super.dismiss()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The back key no longer cancels the dialog, so it closes only through an explicit
        // dismiss.
        this.setCancelable(false)
        val ctx = context
        this.viewPager = getInflater(ctx).inflate(R.layout.cid_view_callerid_main, null) as ViewPager
        this.customView = createCustomView().invoke()
        viewPager.adapter = CallerIdPagerAdapter(this.context, customView)
        viewPager.currentItem = 1
        this.setContentView(viewPager)
        val listener = CallerPagerChangeListener(viewPager, this)
        this.pageChangeListener = listener
        viewPager.addOnPageChangeListener(listener)

        // The screen counts as on when any display is in the ON state
        this.screenOn = if (Build.VERSION.SDK_INT >= 20) {
            // "display" is the display service name, so this cast yields the DisplayManager.
            val displayManager = this.context.getSystemService("display") as DisplayManager
            displayManager.displays.any { it.state == Display.STATE_ON }
        } else {
            val powerManager = this.context.getSystemService("power") as? PowerManager
            powerManager != null && powerManager.isScreenOn
        }

        val params = this.window!!.attributes
        // Overlay window type: application overlay on O and later, system error window before
        params.type = if (Build.VERSION.SDK_INT >= 26) 2038 else 2010

        // On O and later the extra flags are ORed into the existing ones; on earlier versions the
        // flags are replaced outright.
        if (Build.VERSION.SDK_INT >= 26) {
            params.flags = params.flags or 0x80028
        } else {
            params.flags = 524328
        }

        params.width = -1
        params.height = -2
        params.format = -2
        // Gravity depends on the screenOn value taken earlier in onCreate, and is not re-checked
        // afterwards.
        params.gravity = if (this.screenOn) 17 else 48

        this.layoutParams = params
        // It is enabled here and disabled and cleared in dismiss, so it listens only while the
        // dialog is shown.
        this.orientationListener = DialogOrientationListener(this.context)
        this.orientationListener!!.enable()
        viewPager.setOnTouchListener(WindowDragListener(this, viewPager))
    }
}
