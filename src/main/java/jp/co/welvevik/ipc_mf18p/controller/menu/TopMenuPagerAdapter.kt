/*
 * Keeps a growing list of Views and shows each one as a ViewPager page. instantiateItem attaches
 * the stored View and returns it as the page key, and destroyItem detaches it, so the same View
 * object is reused whenever its page returns.
 */
package jp.co.welvevik.ipc_mf18p.controller.menu

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * トップメニューのページ(追加したViewをそのままページとして表示する)
 */
class TopMenuPagerAdapter : PagerAdapter() {
    private val items: ArrayList<View> = ArrayList()

    /** ページ追加 */
    fun add(view: View) {
        items.add(view)
        // Tells the attached pager that getCount has grown, so it can lay out the new page.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    /**
     * Each page's key object is the View itself, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean =
            view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(items[position])
        return items[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
            container.removeView(`object` as View)
}
