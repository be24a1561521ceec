/*
 * Links the caller ID pager to its dialog: the content view fades while the pager moves away from
 * page 1, and settling on any other page dismisses the dialog.
 */
package me.sync.callerid

import androidx.viewpager.widget.ViewPager
import kotlin.math.max

internal class CallerPagerChangeListener(
    private val pager: ViewPager,
    private val dismissCallback: CallerIdDialog,
) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Alpha never drops below 0.5. For example, an offset of 0.3 from page 1 gives 0.7, and an
        // offset of 0.2 from page 0 gives 0.5.
        if (position == 1) {
            (pager.adapter as CallerIdPagerAdapter).contentView.alpha = max(1.0f - positionOffset, .5f)
        } else {
            (pager.adapter as CallerIdPagerAdapter).contentView.alpha = max(positionOffset, .5f)
        }
    }

    override fun onPageSelected(position: Int) {
        if (position != 1) {
            dismissCallback.dismiss()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // no-op
    }
}
