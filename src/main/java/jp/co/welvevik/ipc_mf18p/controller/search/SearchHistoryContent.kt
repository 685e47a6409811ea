/*
 * Screen that lists the saved search history and lets the user open a spot on the map or enter an
 * edit mode to delete entries. onViewInit builds the adapter around a copy of the saved history
 * and wires up the buttons. editEvent switches the screen and the adapter between view and edit
 * mode. Deletion runs only after the caution dialog returns its positive button. The list left in
 * the adapter is then saved back through SaveDataManager. The binding is only valid between
 * onCreateView and onDestroyView.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentSearchHistoryBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager

@SuppressLint("ValidFragment")
class SearchHistoryContent : ContentBaseFragment() {

    private var _binding: ContentSearchHistoryBinding? = null
    /**
     * Throws if read outside the view's lifetime, because onDestroyView clears _binding.
     */
    internal val binding
        get() = _binding!!

    enum class Arguments(val key: String) {
        IS_TRAVEL_PLAN("isTravelPlan"),
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentSearchHistoryBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewInit() {
        mainActivity?.trackScreen(TrackingScreen.SEARCH_HISTORY)
        binding.btnTitleEdit.setOnClickListener { editEvent() }
        binding.btnTitleDone.setOnClickListener { editEvent() }
        // The row-wide button flips the all-check box itself and then applies that state to every
        // entry.
        binding.btnChkSpotDelete.setOnClickListener {
            binding.chkSpotDelete.isChecked = !binding.chkSpotDelete.isChecked
            (binding.listSearchHistory.adapter as SearchHistoryAdapter).setAllCheck(binding.chkSpotDelete.isChecked)
        }

        binding.btnDelete.setOnClickListener {
            tapPrevention()
            val adapter = binding.listSearchHistory.adapter as SearchHistoryAdapter
            val dialog = CautionDialog().apply {
                onContentDialogListener = object : OnContentDialogListener {
                    override fun onClose(dialog: DialogInterface?) {
                        // Any result other than POSITIVE, including a missing or unexpected value,
                        // leaves the history unchanged.
                        when (dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType) {
                            CautionDialog.SelectedButtonType.POSITIVE -> {
                                // After delete(), adapter.dataList holds only the unchecked
                                // entries. That is the list saved next.
                                adapter.delete()
                                val tempArray = arrayListOf<SpotInfo>().apply {
                                    addAll(adapter.dataList)
                                }
                                SaveDataManager.saveSearchHistory(tempArray)

                                // No entry is checked after deletion, so the all-check box is
                                // turned off and the delete button disabled.
                                binding.chkSpotDelete.isChecked = false
                                binding.btnDelete.isEnabled = false
                            }
                            else -> {}
                        }
                    }
                }
                arguments = Bundle().apply {
                    putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                            message = this@SearchHistoryContent.getString(R.string.caution_message_delete_search_history),
                            negativeText = this@SearchHistoryContent.getString(R.string.cancel)
                        )
                    )
                }
            }
            mainActivity?.showDialogFragment(dialog)
        }

        // The flag defaults to false when there are no arguments or no key.
        isTravelPlan = arguments?.getBoolean(SearchContent.Arguments.IS_TRAVEL_PLAN.key, false) ?: false

        val saveData = SaveDataManager.getSaveData()

        // A missing save or history gives an empty list. The adapter edits this list in place.
        val tempList = saveData?.searchHistory?.toMutableList() ?: arrayListOf()

        // Without an activity, no adapter or item listener is installed.
        val mainActivity = this.mainActivity ?: return
        val adapter = SearchHistoryAdapter(mainActivity, binding.chkSpotDelete,
            binding.btnDelete, tempList, isTravelPlan)
        binding.listSearchHistory.adapter = adapter

        // Item clicks only reach here outside edit mode, because the adapter disables rows while
        // editing.
        binding.listSearchHistory.setOnItemClickListener { parent, view, position, id ->
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.SEARCH_HISTORY_SPOT)
            // The item comes from the adapter, so positions line up with the shown order and stay
            // within the 50-row limit.
            val spotData = (parent as ListView).getItemAtPosition(position) as SpotInfo
            val mapFragment = MapContent()
            // The map opens in spot mode for the chosen spot and carries the travel-plan flag
            // forward.
            mapFragment.arguments = Bundle().apply {
                putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.SPOT)
                putSerializable(MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key, MapContent.DisplayMode.SPOT)
                putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.SEARCH)
                putSerializable(MapContent.Arguments.SEARCH_TRACKING.key, TrackingEvent.SEARCH_HISTORY_SPOT)
                putSerializable(MapContent.Arguments.SPOT_DATA.key, spotData)
                putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
            }
            mainActivity?.stackFragment(mapFragment)
        }

    }

    /**
     * Both the Edit and Done buttons call this toggle, so each press flips the mode.
     */
    private fun editEvent() {
        tapPrevention()
        val adapter = binding.listSearchHistory.adapter as SearchHistoryAdapter
        isEditMode = !isEditMode
        // The adapter must be told first: entering edit mode clears every check there, which the
        // enablement check below relies on.
        adapter.setEditMode(isEditMode)
        if (isEditMode) {
            binding.apply {
                btnTitleDone.visibility = View.VISIBLE
                btnTitleEdit.visibility = View.GONE
                layoutAllCheck.visibility = View.VISIBLE
                deleteMarginTop.visibility = View.VISIBLE
                deleteMarginBottom.visibility = View.VISIBLE
                btnDelete.visibility = View.VISIBLE
                // Right after setEditMode(true) no entry is checked, so this always starts out
                // disabled. Ticking a row enables it later through the adapter's listener.
                btnDelete.isEnabled = (listSearchHistory.adapter as SearchHistoryAdapter).isCheck()
            }
        } else {
            binding.apply {
                btnTitleDone.visibility = View.GONE
                btnTitleEdit.visibility = View.VISIBLE
                layoutAllCheck.visibility = View.GONE
                deleteMarginTop.visibility = View.GONE
                deleteMarginBottom.visibility = View.GONE
                btnDelete.visibility = View.GONE
            }
        }
    }

    private var isEditMode = false
    /**
     * Read once in onViewInit from the arguments. It also decides whether rows show the
     * add-to-plan button.
     */
    var isTravelPlan = false

}
