/*
 * Adapter for a list of bookmarked spots showing a running number, name, address and genre icon.
 * Row bindings are cached in each row's tag for reuse. In travel-plan mode each row gets a button
 * that passes its spot to MainActivity.rollbackArguments and moves to TravelPlanEditContent.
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
import jp.co.welvevik.ipc_mf18p.databinding.ItemBookmarkSortBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

class BookmarkSortListAdapter(
    val activity: MainActivity,
    private val items: List<Any>,
    private val isTravelPlan: Boolean
) : BaseAdapter() {

    var inflater: LayoutInflater =
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: ItemBookmarkSortBinding
        if (convertView == null) {
            binding = ItemBookmarkSortBinding.inflate(inflater, parent, false)
            // The binding is stored in the row's tag, and the else branch reads it back. Recycled
            // views must come from this adapter.
            binding.root.tag = binding
        } else {
            binding = convertView.tag as ItemBookmarkSortBinding
        }
        val item = getItem(position)
        (item as SpotInfo?)?.let { item ->
            val displayIndex = String.format("%04d", position + 1)
            binding.textBookmarkSpotId.text = displayIndex

            binding.textBookmarkSortTitle.text = item.name
            binding.textBookmarkSortAddress.text = item.address
            // The generic pin drawable is used when the spot has no genre icon.
            binding.imgBookmarkSortGenreIcon.setBackgroundResource(item.genreIconId ?: R.drawable.ic_spotinfo_pin)
            if (isTravelPlan) {
                binding.btnBookmarkAddTravelPlan.visibility = View.VISIBLE
                binding.btnBookmarkAddTravelPlan.setOnClickListener {
                    activity.tapPrevention()
                    val arguments = Bundle().apply {
                        putSerializable(TravelPlanEditContent.Arguments.SPOT_DATA.key, item)
                    }
                    // The spot goes into rollbackArguments before rollbackFragment runs, so
                    // TravelPlanEditContent can read it under SPOT_DATA.
                    activity.rollbackArguments = arguments
                    activity.rollbackFragment(TravelPlanEditContent())
                }
            } else {
                // GONE removes the button's space entirely when rows are not in travel-plan mode.
                binding.btnBookmarkAddTravelPlan.visibility = View.GONE
            }
        }
        return binding.root
    }
}
