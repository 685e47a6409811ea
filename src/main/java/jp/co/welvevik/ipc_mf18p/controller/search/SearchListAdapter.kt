/*
 * Renders search results as list rows and, when the list is opened for travel-plan editing, adds a
 * button that turns a result into a travel-plan spot. getView inflates a new row or reuses a
 * recycled one, keeps its ViewHolder in the root view's tag, fills it through resetValue, and then
 * sets up the add button according to isTravelplan. The second text line depends on searchType: it
 * shows the address for stations, the genre with prefecture and city for spots, and the zip code
 * for address and zip-code searches.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.databinding.ItemSearchBinding
import jp.co.welvevik.ipc_mf18p.model.definition.SearchType
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.IPCData
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.ResUtil

/**
 * Rows are looked up by position directly in dataList, so getCount, getItem and getItemId stay
 * consistent only while positions run from 0 to dataList.size - 1.
 */
class SearchListAdapter(
    internal var activity: MainActivity,
    internal var searchType: SearchType,
    internal var dataList: List<IPCData>,
    private val isTravelplan: Boolean) : BaseAdapter() {

    /**
     * One holder is reused for many items as rows recycle, so resetValue has to overwrite each
     * view it manages.
     */
    inner class ViewHolder(private val binding: ItemSearchBinding) {

        fun resetValue(data: IPCData) {
            // When properties is null, every view in the row is left as it was.
            data.properties?.let { properties ->
                val genreDetailCode = ResUtil.getGenreDetailCode(properties)
                binding.imgGenre.setBackgroundResource(
                    ResUtil.getGenreIconResourceId(genreDetailCode.first)
                )
                binding.textMainName.text = properties.name

                // Search types other than the four listed leave textSubInfo unchanged.
                when (searchType) {
                    SearchType.STATION -> binding.textSubInfo.text = properties.address
                    SearchType.SPOT -> {
                        val genreName = ResUtil.getGenreName(genreDetailCode.first)
                        // An empty genre name clears the line instead of formatting the string
                        // with a blank genre.
                        if (!TextUtils.isEmpty(genreName)) {
                            binding.textSubInfo.text = activity.getString(
                                R.string.search_genre_prefname_cityname_info, genreName,
                                properties.prefname, properties.cityname
                            )
                        } else {
                            binding.textSubInfo.text = ""
                        }
                    }
                    // A null zipcode is replaced by an empty string so the format string still
                    // receives an argument.
                    SearchType.ADDRESS,
                    SearchType.ZIP_CODE -> binding.textSubInfo.text = activity.getString(
                        R.string.search_zip_code_info,
                        properties.zipcode ?: ""
                    )
                    else -> {
                        // EmptyImplementation
                    }
                }
            }
        }
    }

    private val layoutInflater: LayoutInflater = activity.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater

    override fun getItem(position: Int): IPCData {
        return dataList[position]
    }

    /**
     * The id is the position itself, so ids follow the row position rather than the data item.
     */
    override fun getItemId(id: Int): Long {
        return id.toLong()
    }

    override fun getCount(): Int = dataList.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding: ItemSearchBinding
        val holder: ViewHolder
        if (convertView == null) {
            // The row is inflated without attaching it to the parent, because the list view adds
            // the returned view itself. The holder goes into the tag so that a later recycled call
            // can retrieve it.
            binding = ItemSearchBinding.inflate(layoutInflater, parent, false)
            holder = ViewHolder(binding)
            binding.root.tag = holder
        } else {
            binding = ItemSearchBinding.bind(convertView)
            // This cast depends on every recycled row having come from the branch above, which
            // stores the holder in the tag.
            holder = binding.root.tag as ViewHolder
        }

        val item = getItem(position)
        holder.resetValue(item)

        binding.root.also { root ->
            if (isTravelplan) {
                // Visibility is set in both branches because a recycled row keeps whatever
                // visibility it had before.
                binding.btnSearchHistoryAddTravelPlan.visibility = View.VISIBLE
                // The listener captures this position's item and is reassigned on each call, so a
                // reused row never acts on its previous item.
                binding.btnSearchHistoryAddTravelPlan.setOnClickListener {
                    activity.tapPrevention()
                    val spotInfo = SpotInfo(item)
                    SaveDataManager.saveSearchHistory(spotInfo)

                    val arguments = Bundle()
                    arguments.putSerializable(
                        TravelPlanEditContent.Arguments.SPOT_DATA.key,
                        spotInfo
                    )
                    // The spot travels in the activity's rollbackArguments under the SPOT_DATA
                    // key, which is assigned before rollbackFragment is called.
                    activity.rollbackArguments = arguments
                    activity.rollbackFragment(TravelPlanEditContent())
                }
            } else {
                binding.btnSearchHistoryAddTravelPlan.visibility = View.GONE
            }
        }

        return binding.root
    }
}
