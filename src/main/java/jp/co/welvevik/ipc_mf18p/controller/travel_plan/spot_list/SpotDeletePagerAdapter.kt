/*
 * Shows a list of inflated views as ViewPager pages, one page per layout added, and hides the
 * final page from the count while deletion is disabled. Adding a page or flipping the flag calls
 * notifyDataSetChanged so the pager recounts. instantiateItem and destroyItem attach and detach
 * the stored views directly.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class SpotDeletePagerAdapter(private val mContext: Context) : PagerAdapter() {
    var items: ArrayList<View> = ArrayList()

    var isDeleteEnabled = true
        set(enabled) {
            field = enabled
            notifyDataSetChanged()
        }

    fun add(id: Int) {
        // Inflating with a null parent means the root's layout params are not resolved against any
        // container.
        val v = LayoutInflater.from(mContext).inflate(id, null)
        items.add(v)
        notifyDataSetChanged()
    }

    // When deleting is disabled, the last page is hidden
    override fun getCount(): Int =
            if (isDeleteEnabled) items.size else items.size - 1

    /**
     * instantiateItem returns the page view itself, so identity comparison matches a page to its
     * object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean =
            view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(items[position])
        return items[position]
    }

    override fun destroyItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
    ) =
            container.removeView(`object` as View)

    fun getItem(position: Int): View = items[position]

}
