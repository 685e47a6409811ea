/*
 * Supplies ViewPager pages, one per search type passed to add, each built by inflating
 * layout_search_list at that moment. viewGroups and items are parallel lists, where index n gives
 * both the page view and its tab title from tabNameId. The views stay stored in the list, so
 * instantiateItem reattaches the same view and destroyItem only detaches it.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.util.ArrayList
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.model.definition.SearchType

class SearchPagerAdapter(private val mContext: Context) : PagerAdapter() {

    /**
     * add is the only code shown that appends to these lists, and it appends to both, which keeps
     * their lengths equal.
     */
    var viewGroups = ArrayList<View>()
    var items = ArrayList<SearchType>()

    fun add(searchType: SearchType) {
        val binding = LayoutInflater.from(mContext).inflate(R.layout.layout_search_list, null)
        viewGroups.add(binding)
        items.add(searchType)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mContext.getString(items[position].tabNameId)
    }

    /**
     * The view itself is the page key, which matches the equality check in isViewFromObject.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = viewGroups[position]
        container.addView(binding)
        return binding
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
