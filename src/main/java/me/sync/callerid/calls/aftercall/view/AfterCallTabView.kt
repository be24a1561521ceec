/*
 * Tab view for the after-call screen: it inflates a layout holding an image and a text view, then
 * fills them from the CidTabView attributes given in XML.
 */
package me.sync.callerid.calls.aftercall.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import me.sync.callerid.calls.common.setTint
import me.sync.sdkcallerid.R

class AfterCallTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val imageView: ImageView
    val textView: TextView

    init {
        inflate(context, R.layout.cid_view_after_call_tab, this)

        // Both lookups run right after inflating, so the ids must exist in that layout; !! throws
        // otherwise.
        imageView = findViewById(R.id.cid_tab_image)!!
        textView = findViewById(R.id.cid_tab_text)!!

        applyAttributes(attrs)
    }

    @SuppressLint("ResourceType")
    private fun applyAttributes(attrs: AttributeSet?) {
        // Views created in code pass null attrs and keep the layout's defaults.
        if(attrs == null) return
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.CidTabView, 0, 0)
        try {
            ta.getDrawable(R.styleable.CidTabView_tabImage)?.apply {
                imageView.setImageDrawable(this)
            }
            // -1 stands for an unset tint; any other color is applied through setTint.
            ta.getColor(R.styleable.CidTabView_tabImageTint, -1).takeIf { it != -1 }?.apply {
                imageView.setTint(this)
            }
            ta.getString(R.styleable.CidTabView_tabText)?.apply {
                textView.text = this
            }
        } finally {
            // Recycling in finally returns the TypedArray even when one of the reads throws.
            ta.recycle()
        }
    }

}
