/*
 * Inflates a placeholder layout into this ConstraintLayout and exposes its button and image, each
 * looked up by id on first read rather than at construction.
 */
package me.sync.callerid.ads.stub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class CidAfterCallAdsDefaultStubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The lookup runs once, after init has inflated the layout; the !! throws if the layout has no
     * view with this id.
     */
    private val buttonLazy = unsafeLazy { findViewById<TextView>(R.id.cid_stub_button)!! }
    val button by buttonLazy

    private val imageLazy = unsafeLazy { findViewById<ImageView>(R.id.cid_stub_img)!! }
    val image by imageLazy

    init {
        inflate(context, R.layout.cid_view_after_call_ads_default_stub_view, this)

        // Registering any listener makes the stub clickable, so taps landing on it are consumed
        // here.
        setOnClickListener(::onStubClick)
    }

    companion object {
        // Takes clicks on the stub without doing anything
        private fun onStubClick(view: View) {}
    }
}
