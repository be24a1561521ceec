package me.sync.callerid

import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Supplies the RenderScript context and the blur intrinsic that BitmapBlurer runs on.
 */
interface RenderScriptProvider {
    fun renderScript(): RenderScript

    fun blurScript(): ScriptIntrinsicBlur
}
