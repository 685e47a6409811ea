/*
 * Shows saved search-history spots in a list that the fragment can switch into an edit mode for
 * check-and-delete. Each row's check box writes into its SpotInfo's isCheck, and the fragment's
 * all-check box and delete button are kept in step with those flags. The list passed in is changed
 * in place, so the owner's list always holds what is shown. With a travel-plan flag, each row also
 * gets a button that hands its spot to the travel-plan editor.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.databinding.ItemSearchHistoryBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

internal class SearchHistoryAdapter(
    internal var activity: MainActivity,
    private val allCheckBox: CheckBox?,
    private val btn_delete: Button?,
    internal val dataList: MutableList<SpotInfo>,
    private val isTravelPlan: Boolean
): BaseAdapter() {
    internal val layoutInflater = LayoutInflater.from(activity)

    internal var isEditMode = false

    /**
     * A non-null all-check box picks the layout that shows only the name and lifts the 50-row
     * limit in getCount.
     */
    private fun isAll(): Boolean {
        return allCheckBox != null
    }

    /**
     * Every isCheck must be non-null, or the !! throws. An empty list counts as all checked.
     */
    private fun isAllCheck(): Boolean {
        dataList.forEach {
            if (!it.isCheck!!) {
                return false
            }
        }
        return true
    }

    /**
     * Keeps only the unchecked entries, as copies, and swaps them in through updateDataList. For
     * example, 5 entries with 2 checked leave 3.
     */
    fun delete() {
        val deleteArrayList = arrayListOf<SpotInfo>()
        dataList.filter { !it.isCheck!! }.map {
            deleteArrayList.add(it.copy())
        }

        updateDataList(deleteArrayList)
    }

    // Without the all-check box the list shows at most 50 entries
    override fun getCount(): Int {
        return if (!isAll() && dataList.size >= 50) {
            50
        } else {
            dataList.size
        }
    }

    override fun getItem(position: Int) = dataList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = when (convertView) {
            null -> ItemSearchHistoryBinding.inflate(layoutInflater, parent, false)
            else -> ItemSearchHistoryBinding.bind(convertView)
        }
        // A new holder is built on every call, since nothing caches it in the view's tag.
        val holder = ViewHolder(binding)
        val data = getItem(position)
        // The listener is set before resetValue, so if resetValue changes the box's state, that
        // state is written back to this row's data and also updates the all-check box and the
        // delete button. Setting a new listener each time keeps a recycled view from writing to
        // the spot it showed before.
        binding.chkSpotDelete.setOnCheckedChangeListener { _, isChecked ->
            data.isCheck = isChecked
            if (!isChecked) {
                allCheckBox?.isChecked = false
            } else {
                // Only when the last unchecked row gets ticked does the all-check box turn on.
                if (isAllCheck()) {
                    allCheckBox?.isChecked = true
                }
            }
            btn_delete?.isEnabled = isCheck()
        }
        holder.resetValue(data)

        if (isTravelPlan) {
            binding.btnSearchHistoryAddTravelPlan.setOnClickListener {
                activity.tapPrevention()
                activity.rollbackArguments = Bundle().apply {
                    putSerializable(TravelPlanEditContent.Arguments.SPOT_DATA.key, data)
                }
                activity.rollbackFragment(TravelPlanEditContent())
            }
        } else {
            binding.btnSearchHistoryAddTravelPlan.visibility = View.GONE
        }

        return binding.root
    }

    /**
     * In edit mode rows cannot be clicked, so taps only toggle check boxes.
     */
    override fun isEnabled(position: Int) = !isEditMode

    /**
     * Returns true if at least one row is checked. It drives whether the delete button is enabled.
     */
    fun isCheck(): Boolean {
        dataList.forEach {
            if (it.isCheck!!) return true
        }
        return false
    }

    fun setAllCheck(isChecked: Boolean) {
        dataList.forEach {
            it.isCheck = isChecked
        }
        notifyDataSetChanged()
    }

    /**
     * Entering edit mode clears every check, so a new edit session starts with nothing selected.
     */
    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        if (isEditMode) {
            dataList.forEach {
                it.isCheck = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Clearing and then adding changes the list the owner passed in, not a copy of it.
     */
    fun updateDataList(dataList: List<SpotInfo>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    internal inner class ViewHolder(private val binding: ItemSearchHistoryBinding) {
        fun resetValue(data: SpotInfo) {
            binding.apply {
                if (isEditMode) {
                    chkSpotDelete.isChecked = data.isCheck == true
                    chkSpotDelete.visibility = View.VISIBLE
                } else {
                    chkSpotDelete.isChecked = false
                    chkSpotDelete.visibility = View.GONE
                }
                if (isAll()) {
                    layoutHistoryNotAll.visibility = View.GONE
                    textMainName.visibility = View.VISIBLE
                    textMainName.text = data.name
                } else {
                    textMainName.visibility = View.GONE
                    layoutHistoryNotAll.visibility = View.VISIBLE
                    textSpotName.text = data.name
                    textSpotAddress.text = data.address
                }
            }
        }
    }

}
