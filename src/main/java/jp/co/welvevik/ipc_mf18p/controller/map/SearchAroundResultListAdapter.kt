/*
 * A BaseAdapter that fills a ListView with SpotInfo rows from dataList, each showing a genre icon,
 * name, address and formatted distance. getView reuses recycled rows through a ViewHolder stored
 * in the row's root tag. A tap on a row's map button is forwarded to the parent ListView's
 * performItemClick with the button's view id as the item id, so an item-click listener can tell
 * map-button taps apart from plain row taps.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import java.util.ArrayList
import jp.co.welvevik.ipc_mf18p.databinding.ItemSearchAroundResultBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.util.TextUtil

class SearchAroundResultListAdapter(context: Context, dataList: ArrayList<SpotInfo>) : BaseAdapter() {
    internal var context: Context = context
    internal var dataList: ArrayList<SpotInfo> = dataList
    internal var layoutInflater: LayoutInflater? = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    inner class ViewHolder(private val binding: ItemSearchAroundResultBinding) {
        val btnMap = binding.btnMap

        fun resetValue(data: SpotInfo) {

            // genreIconId and distance are read with !!, so a spot missing either one throws while
            // its row is being drawn.
            binding.imgGenre.setBackgroundResource(data.genreIconId!!)
            binding.textSpotName.text = data.name
            binding.textAddress.text = data.address
            binding.textDistance.text = TextUtil.getDistance(data.distance!!, true)
        }
    }

    override fun getItem(position: Int): SpotInfo {
        return dataList[position]
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * A plain row tap reports its position as the id, so row 3 gives id 3; map-button taps carry
     * btnMap's view id instead.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val binding: ItemSearchAroundResultBinding

        if (convertView == null) {
            binding = ItemSearchAroundResultBinding.inflate(layoutInflater!!, parent, false)
            holder = ViewHolder(binding)
            binding.root.tag = holder
        } else {
            // A recycled row is re-bound, and its holder is taken from the tag set when the row
            // was first inflated.
            binding = ItemSearchAroundResultBinding.bind(convertView)
            holder = binding.root.tag as ViewHolder
        }

        holder.resetValue(getItem(position))
        // The listener is reset on every call so that a recycled row reports its current position;
        // a parent that is not a ListView makes the cast throw.
        holder.btnMap.setOnClickListener { v -> (parent as ListView).performItemClick(v, position, binding.btnMap.id.toLong()) }

        return binding.root
    }
}
