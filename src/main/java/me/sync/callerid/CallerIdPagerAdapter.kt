/*
 * A ViewPager adapter with exactly three pages. The middle page is the view passed in, and
 * positions 0 and 2 are blank pages inflated fresh each time. Pages are added to and removed from
 * the container directly, and each page object is its own view.
 */
package me.sync.callerid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import me.sync.sdkcallerid.R

class CallerIdPagerAdapter(context: Context, private val view: View) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Set only when position 1 is instantiated; reading it before then throws, because it is
     * lateinit.
     */
    internal lateinit var contentView: View
    /** This method should create the page for the given position passed to it as an argument.  */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return if (position == 0 || position == 2) {
            val view = inflater.inflate(R.layout.cid_view_callerid_blanc_page, container, false)
            container.addView(view)
            view
        } else {
            contentView = view
            container.addView(contentView)
            contentView
        }
    }

    /** Removes the given page from the container.  */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return 3
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
