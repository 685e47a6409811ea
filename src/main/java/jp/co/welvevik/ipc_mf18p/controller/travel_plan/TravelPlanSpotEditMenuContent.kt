/*
 * Shows a menu for one travel plan spot, opened from either the spot list or the timeline, where
 * the user picks how to add or edit that spot. onViewInit reads the plan point and the mode flags
 * from the arguments, reports a screen view, and sets the title and which buttons are enabled.
 * Each button stores its SelectType, and for edit and detail the plan point, in
 * mainActivity.rollbackArguments, then calls rollbackFragment so the previous screen gets the
 * choice. Every button except close reports a tracking event first, and the bookmark button passes
 * its choice back only after the role and token checks succeed.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.databinding.ContentTravelPlanSpotEditMenuBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager

@SuppressLint("ValidFragment")
class TravelPlanSpotEditMenuContent : ContentBaseFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView, and is null at all other
     * times.
     */
    private var _binding: ContentTravelPlanSpotEditMenuBinding? = null
    /**
     * Throws if used while _binding is null, so it may only be read while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Maps the chosen action and its context to a tracking event. For bookmark, search and map,
     * isAddSpot picks RESIST or EDIT and isSpotList picks SPOTLIST or TIMELINE. For delete, edit
     * and detail, only isSpotList matters. For example, SEARCH with isAddSpot true and isSpotList
     * false gives DRIVE_PLAN_TIMELINE_SPOT_RESIST_SEARCH. CLOSE falls to the else branch and gives
     * no event.
     */
    private fun trackEvent(selectType: SelectType, isAddSpot: Boolean, isSpotList: Boolean) {
        val event = when (selectType) {
            SelectType.BOOKMARK -> if (isAddSpot) {
                if (isSpotList) {
                    TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_RESIST_BOOKMARK
                } else {
                    TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_RESIST_BOOKMARK
                }
            } else {
                if (isSpotList) {
                    TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_BOOKMARK
                } else {
                    TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_BOOKMARK
                }
            }
            SelectType.SEARCH -> if (isAddSpot) {
                if (isSpotList) {
                    TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_RESIST_SEARCH
                } else {
                    TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_RESIST_SEARCH
                }
            } else {
                if (isSpotList) {
                    TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_SEARCH
                } else {
                    TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_SEARCH
                }
            }
            SelectType.MAP -> if (isAddSpot) {
                if (isSpotList) {
                    TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_RESIST_MAP
                } else {
                    TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_RESIST_MAP
                }
            } else {
                if (isSpotList) {
                    TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_MAP
                } else {
                    TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_MAP
                }
            }
            SelectType.DELETE -> if (isSpotList) {
                TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_REMOVE_SPOT
            } else {
                TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_REMOVE_SPOT
            }
            SelectType.EDIT -> if (isSpotList) {
                TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_SPOT_NAME
            } else {
                TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_SPOT_NAME
            }
            SelectType.DETAIL -> if (isSpotList) {
                TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_DETAIL
            } else {
                TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_DETAIL
            }
            else -> {
                null
            }
        }
        // Sends nothing when no event matched or when the fragment has no mainActivity.
        if (event != null) {
            mainActivity?.trackEvent(event)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the returned root is added to the container by the
        // fragment machinery.
        _binding = ContentTravelPlanSpotEditMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so its views are not held after the view is destroyed.
        _binding = null
    }

    override fun onViewInit() {
        // Is null when the argument is missing or is not a PlanPoint.
        val planPoint = arguments?.getSerializable(Arguments.PLAN_POINT.key) as? PlanPoint

        // Both flags stay false when there are no arguments, and then the title, the enabled
        // states and the screen tracking below are all skipped.
        var isAddSpot = false
        var isSpotList = false
        arguments?.let {
            isSpotList = it.getBoolean(Arguments.IS_SPOT_LIST.key, false)

            // From the spot list, add mode comes only from the point having no name, so
            // IS_ADD_SPOT is ignored there. A null planPoint also counts as add mode, because null
            // == null is true.
            isAddSpot = if (isSpotList) {
                planPoint?.name == null
            } else {
                it.getBoolean(Arguments.IS_ADD_SPOT.key, false)
            }

            if (isAddSpot) {
                mainActivity?.trackScreen(
                    if (isSpotList) {
                        TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_RESIST
                    } else {
                        TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_RESIST
                    }
                )
                binding.btnSpotTitle.text = getString(R.string.tl_spot_title_add)
                // Edit and detail need an existing named spot, so they are disabled in add mode.
                // Delete stays enabled only when the menu was opened from the spot list.
                binding.btnEdit.isEnabled = false
                binding.btnDetail.isEnabled = false
                binding.btnDelete.isEnabled = isSpotList
            } else {
                mainActivity?.trackScreen(
                    if (isSpotList) {
                        TrackingScreen.DRIVE_PLAN_SPOTLIST_SPOT_EDIT
                    } else {
                        TrackingScreen.DRIVE_PLAN_TIMELINE_SPOT_EDIT
                    }
                )
                binding.btnSpotTitle.text = getString(R.string.tl_spot_title_edit)
                // A null planPoint makes both comparisons false, which disables edit and detail.
                binding.btnEdit.isEnabled = planPoint?.name != null
                binding.btnDetail.isEnabled = planPoint?.name != null
            }

            // The first and the last point of the plan can never be deleted, and this check
            // overrides the enabled state set above. For example, with 4 plan points the lastIndex
            // is 3, so points with order 0 or 3 lose delete. The !! throws if the global plan has
            // no point list.
            if (planPoint?.order == 0) {
                binding.btnDelete.isEnabled = false
            } else if (planPoint != null && planPoint.order == AppGlobals.travelPlan.planpoints!!.lastIndex) {
                binding.btnDelete.isEnabled = false
            }
        }

        binding.btnBookmark.setOnClickListener {
            tapPrevention()
            val selectType = SelectType.BOOKMARK
            // The event is reported before the role check, so it is sent even when the check then
            // stops the tap.
            trackEvent(selectType, isAddSpot, isSpotList)
            mainActivity?.apply {
                // Leaves the handler without passing anything back when enabledRole(true) returns
                // false.
                if (!enabledRole(true)) {
                    return@setOnClickListener
                }

                val errorHandlingData = ErrorHandlingData(
                    this@TravelPlanSpotEditMenuContent, null, false
                )
                // Passes the choice back only on FinishType.SUCCESS. Any other result leaves the
                // menu open. Inside the callback, mainActivity is read again through a safe call.
                enabledToken(errorHandlingData, onFinishedListener = object :
                    OnFinishedListener {
                    override fun onFinished(finishType: FinishType) {
                        when (finishType) {
                            FinishType.SUCCESS -> {
                                mainActivity?.rollbackArguments = Bundle().apply {
                                    putSerializable(Arguments.SELECT_TYPE.key, selectType)
                                }
                                mainActivity?.rollbackFragment()
                            }
                            else -> {}
                        }
                    }
                })
            }
        }

        binding.btnMap.setOnClickListener {
            tapPrevention()
            val selectType = SelectType.MAP
            trackEvent(selectType, isAddSpot, isSpotList)
            // Map, search and delete send back only the select type, with no plan point.
            mainActivity?.rollbackArguments = Bundle().apply {
                putSerializable(Arguments.SELECT_TYPE.key, selectType)
            }
            mainActivity?.rollbackFragment()
        }

        binding.btnSearch.setOnClickListener {
            tapPrevention()
            val selectType = SelectType.SEARCH
            trackEvent(selectType, isAddSpot, isSpotList)
            mainActivity?.rollbackArguments = Bundle().apply {
                putSerializable(Arguments.SELECT_TYPE.key, selectType)
            }
            mainActivity?.rollbackFragment()
        }

        binding.btnEdit.setOnClickListener {
            tapPrevention()
            val selectType = SelectType.EDIT
            trackEvent(selectType, isAddSpot, isSpotList)
            mainActivity?.rollbackArguments = Bundle().apply {
                putSerializable(Arguments.SELECT_TYPE.key, selectType)
                // Edit also sends back the plan point, which may be null if none was given.
                putSerializable(Arguments.PLAN_POINT.key, planPoint)
            }
            mainActivity?.rollbackFragment()
        }

        binding.btnDelete.setOnClickListener {
            tapPrevention()
            val selectType = SelectType.DELETE
            trackEvent(selectType, isAddSpot, isSpotList)
            mainActivity?.rollbackArguments = Bundle().apply {
                putSerializable(Arguments.SELECT_TYPE.key, selectType)
            }
            mainActivity?.rollbackFragment()
        }

        binding.btnDetail.setOnClickListener {
            tapPrevention()
            val selectType = SelectType.DETAIL
            trackEvent(selectType, isAddSpot, isSpotList)
            // Before going back, stores the spot as referencePointSpot in the saved data and saves
            // it. The !! on planPoint throws if it is null. The button is enabled in code only in
            // edit mode with a named point.
            SaveDataManager.saveData!!.apply {
                referencePointSpot = SpotInfo(planPoint!!)
                SaveDataManager.save(this)
            }
            mainActivity?.rollbackArguments = Bundle().apply {
                putSerializable(Arguments.SELECT_TYPE.key, selectType)
                putSerializable(Arguments.PLAN_POINT.key, planPoint)
            }
            mainActivity?.rollbackFragment()
        }

        binding.btnClose.setOnClickListener {
            tapPrevention()
            // Close reports no tracking event and only sends CLOSE back, so the previous screen
            // can tell that the menu was dismissed.
            mainActivity?.rollbackArguments = Bundle().apply {
                putSerializable(Arguments.SELECT_TYPE.key, SelectType.CLOSE)
            }
            mainActivity?.rollbackFragment()
        }
    }

    // MARK: Parameter
    enum class Arguments(val key: String) {
        /**
         * These keys are used both for the arguments this menu reads and for the bundle it puts in
         * rollbackArguments. IS_ADD_SPOT and IS_SPOT_LIST are only read, SELECT_TYPE is only
         * written, and PLAN_POINT is both read and written.
         */
        SELECT_TYPE("selectType"),
        PLAN_POINT("planPoint"),
        IS_ADD_SPOT("isAddSpot"),
        IS_SPOT_LIST("isSpotList"),
    }

    // MARK: Response
    enum class SelectType {
        /**
         * These are the choices sent back under SELECT_TYPE. Every value except CLOSE has a
         * tracking event in trackEvent.
         */
        BOOKMARK,
        SEARCH,
        MAP,
        DELETE,
        EDIT,
        DETAIL,
        CLOSE,
    }
}
