/*
 * Supplies one row per bookmarked spot for the list in BookmarkSpotContent and starts the
 * follow-up screens from buttons on each row. A flag chosen at construction decides whether each
 * row shows an edit button or an add-to-travel-plan button. The edit button stacks the edit screen
 * with the spot under "BookmarkEditSpotDataKey". The travel plan button puts the spot into the
 * activity's rollback arguments and rolls back to the plan editor.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.databinding.ItemBookmarkSpotBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

class BookmarkSpotListAdapter constructor(
    private val activity: MainActivity,
    val items: List<SpotInfo>,
    private val isTravelPlan: Boolean
): BaseAdapter() {
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getCount(): Int = items.size
    override fun getItem(position: Int): SpotInfo = items[position]
    /**
     * The row position serves as the id, so ids follow list order rather than spot ids.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: ItemBookmarkSpotBinding
        // The binding is stored in the root view's tag, so recycled rows reuse it without looking
        // up their views again.
        if (convertView == null) {
            binding = ItemBookmarkSpotBinding.inflate(inflater, parent, false)
            binding.root.tag = binding
        } else {
            binding = convertView.tag as ItemBookmarkSpotBinding
        }
        val item = getItem(position)
        if (isTravelPlan) {
            binding.btnBookmarkEditSpot.visibility = View.GONE
            binding.btnBookmarkAddTravelPlan.visibility = View.VISIBLE
            // The listener is set again on every call because a recycled row must act on its
            // current item, not the one it last showed.
            binding.btnBookmarkAddTravelPlan.setOnClickListener {
                activity.tapPrevention()
                TravelPlanEditContent().also { fragment ->
                    activity.rollbackArguments = Bundle().apply {
                        putSerializable(TravelPlanEditContent.Arguments.SPOT_DATA.key, item)
                    }
                    activity.rollbackFragment(fragment)
                }
            }
        } else {
            binding.btnBookmarkEditSpot.visibility = View.VISIBLE
            binding.btnBookmarkAddTravelPlan.visibility = View.GONE
            binding.btnBookmarkEditSpot.setOnClickListener {
                activity.tapPrevention()
                activity.trackEvent(TrackingEvent.BOOKMARK_SPOT_LIST_EDIT)
                BookmarkEditSpotContent().also { fragment ->
                    fragment.arguments = Bundle().apply {
                        putSerializable("BookmarkEditSpotDataKey", item)
                    }
                    activity.stackFragment(fragment, true)
                }
            }
        }
        // The number shown is 1-based and zero-padded to four digits, so position 0 shows "0001"
        // and position 11 shows "0012".
        binding.textBookmarkSpotId.text = "%04d".format(position+1)
        binding.textBookmarkSpotTitle.text = item.name
        binding.textBookmarkSpotAddress.text = item.address
        // Spots with no genre icon fall back to the pin drawable.
        binding.imgBookmarkSpotGenreIcon.setBackgroundResource(item.genreIconId ?: R.drawable.ic_spotinfo_pin)
        return binding.root
    }
}
