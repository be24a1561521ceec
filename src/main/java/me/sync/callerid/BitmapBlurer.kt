/*
 * Blurs a bitmap in place with a RenderScript intrinsic blur, keeping one output allocation across
 * calls and rebuilding it only when the bitmap's width or height changes from the last call.
 */
package me.sync.callerid

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

class BitmapBlurer(renderScriptProvider: RenderScriptProvider) {

    private val renderScript: RenderScript = renderScriptProvider.renderScript()
    private val blurScript: ScriptIntrinsicBlur = renderScriptProvider.blurScript()

    private var outputAllocation: Allocation? = null

    private var lastWidth = -1
    private var lastHeight = -1

    fun blur(bitmap: Bitmap, radius: Float): Bitmap {
        val inputAllocation = Allocation.createFromBitmap(renderScript, bitmap)

        // The size fields start at -1, so the first call always creates the output allocation;
        // later calls with equal dimensions reuse it.
        if (bitmap.height != lastHeight || bitmap.width != lastWidth) {
            outputAllocation?.destroy()
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.type)
            lastWidth = bitmap.width
            lastHeight = bitmap.height
        }

        blurScript.setRadius(radius)
        blurScript.setInput(inputAllocation)
        blurScript.forEach(outputAllocation)

        val outputAllocation = outputAllocation!!
        // The result is copied back into the caller's bitmap, which is overwritten and returned
        // rather than a new bitmap.
        outputAllocation.copyTo(bitmap)
        inputAllocation.destroy()
        return bitmap
    }

}
