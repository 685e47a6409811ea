/*
 * Drives the screen for creating or editing the travel plan held in AppGlobals.travelPlan. It
 * shows the plan's spots in a spot-list layout or a timeline layout, requests a route calculation,
 * copies the returned times onto the plan points, and saves the plan. Each assignment to mode
 * updates the button visibilities, and every mode other than RESULT drops the stored route, so any
 * spot edit forces a new calculation. onViewInit wires the buttons and seeds the start spot.
 * onBackStackChanged reads the results that stacked screens leave in this fragment's arguments and
 * hands them to the visible layout.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import java.util.Calendar
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.setting.GoogleCalendarExtension
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentTravelPlanEditBinding
import jp.co.welvevik.ipc_mf18p.model.definition.CarNaviType
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.CarPositionsRequesterUtil
import jp.co.welvevik.ipc_mf18p.model.request.mapfan_wrapper_api.CalcRouteRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.HomeAndWorkRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.PlansRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.CalcRouteResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveData
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.model.save.SettingStartSpotDefault
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/**
 * Also implements GoogleCalendarExtension, which supplies registerCalendar, initGoogleAccountData
 * and the calendar selection handling this class calls.
 */
class TravelPlanEditContent : ContentBaseFragment(),GoogleCalendarExtension{
    /**
     * Each constant holds, in order, the visibility for the settings button, the map button and
     * timeline tabs, the calc-route button, the add, name/memo and calendar buttons, and the
     * edit-plan button. RESULT hides the editing controls and shows the map and edit-plan buttons.
     * Its settings button is INVISIBLE rather than GONE, so it still takes up space.
     */
    enum class Mode(val settingVisibility: Int,
                    val saveMapVisibility: Int,
                    val calcRouteVisibility: Int,
                    val addVisibility: Int,
                    val editPlanVisibility: Int){
        EDIT(View.VISIBLE, View.GONE,View.GONE,View.VISIBLE,View.GONE),
        ENABLED_CALC_ROUTE(View.VISIBLE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE),
        RESULT(View.INVISIBLE,View.VISIBLE,View.GONE,View.GONE, View.VISIBLE)
    }
    /**
     * Both layouts fire this after a spot changes; the listener built in onViewInit uses it to
     * choose between EDIT and ENABLED_CALC_ROUTE.
     */
    interface OnChangedSpotListener{
        fun onChangedSpot()
    }
    /**
     * The setter writes to binding, so mode may only be assigned while the view exists. The EDIT
     * initializer sets the backing field directly and does not run the setter, so the layout's own
     * visibilities stand until the first assignment.
     */
    var mode = Mode.EDIT
    set(value){
        field = value
        binding.btnSetting.visibility = field.settingVisibility
        binding.btnMap.visibility = field.saveMapVisibility
        binding.layoutTimeLine.setTabButtonVisibility(field.saveMapVisibility)
        binding.btnCalcRoute.visibility = field.calcRouteVisibility
        // The add button first follows the spot list's visibility, which keeps it hidden while the
        // timeline is shown. In RESULT it is then forced to GONE.
        binding.btnAddSpotList.visibility= binding.layoutSpotList.visibility
        if(field == Mode.RESULT) {
            binding.btnAddSpotList.visibility = field.addVisibility
        }
        binding.btnEditNameMemo.visibility = field.addVisibility
        binding.btnCalendar.visibility = field.addVisibility
        binding.btnEditPlan.visibility = field.editPlanVisibility
        // Leaving RESULT discards the calculated route, so the map and layouts never receive route
        // times that no longer match the edited spots.
        if(field != Mode.RESULT) {
            calcRouteResponse = null
        }

    }
    /**
     * Last accepted route calculation. It is assigned just before reflectCalcRoute switches to
     * RESULT and is cleared on every other mode, so it is non-null only in RESULT. It is passed to
     * the map screen and to whichever layout becomes visible on a view switch.
     */
    var calcRouteResponse: CalcRouteResponse? = null
    /**
     * Keys under which other screens leave results in this fragment's arguments; onViewInit and
     * onBackStackChanged read them back.
     */
    enum class Arguments(val key: String) {
        SPOT_DATA("spotData"),
        PLAN_POINT("planPoint"),
        IS_FROM_PLAN_VIEW_SCENE("isFromPlanViewScene"),
        IS_CHANGE_DATE("isChangeDate")
    }
    companion object{
        const val MAX_SPOT = 7
        /**
         * Lives in the companion, so one object is shared by every instance. onViewInit and
         * onBackStackChanged reset it to 07:00:00.000 on the plan's base date, so it holds
         * whichever base date was set last.
         */
        val firstPositionCalendar: Calendar = Calendar.getInstance()
    }
    /**
     * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var gad: GoogleCalendarExtension.GoogleAccountData
    override fun onSelectedCalendar(calendarIndex: Int, data: SaveData){
        super.onSelectedCalendar(calendarIndex,data)
    }
    /**
     * A plan without an id is new: it is saved, and on success the screen is replaced by the plan
     * list. A plan with an id goes through registerCalendar with two blocks. The first gets a
     * continuation and calls it only after a successful save; the second moves to the plan list
     * and hides the progress indicator that sendRequestSave left showing.
     */
    internal fun savePlan(){
        if(AppGlobals.travelPlan.id.isNullOrEmpty()){
            sendRequestSave { isSuccess ->
                if(isSuccess) {
                    mainActivity?.changeStackFragment(TravelPlanListContent(), view)
                    mainActivity?.hideProgressIndicator()
                }
            }
        }else{
            registerCalendar({
               finishedSaveRequest ->
                sendRequestSave { isSuccess ->
                    if (isSuccess) {
                        finishedSaveRequest()
                    }
                }
            },{
                mainActivity?.changeStackFragment(TravelPlanListContent(), view)
                mainActivity?.hideProgressIndicator()
            })
        }
    }
    /**
     * Shows the progress indicator and posts the global plan. On success it removes the saved id
     * from AppGlobals.remindedPlans and passes true, leaving the indicator up for the caller to
     * hide after navigating. On error it hides the indicator itself and passes false, and callers
     * then do nothing further.
     */
    private fun sendRequestSave(finishedSaveRequest:(isSuccess: Boolean) -> kotlin.Unit){
        mainActivity?.showProgressIndicator()
        val errorHandlingData = ErrorHandlingData(this)
        PlansRequester.requestSave(AppGlobals.travelPlan, errorHandlingData,
                object : OnResponseListener<TravelPlanInfo>{
                    override fun onResponse(body: TravelPlanInfo) {
                        AppGlobals.remindedPlans.remove(body.id)
                        finishedSaveRequest(true)
                    }
                    override fun onError(errorData: ErrorData) {
                        mainActivity?.hideProgressIndicator()
                        finishedSaveRequest(false)
                    }
                }
        )
    }
    /**
     * Deep copy of the plan, taken on view init and after each reflected calculation. enabledSave
     * compares the live plan against it.
     */
    private var travelPlanForSave = TravelPlanInfo()
    /**
     * A new plan can be saved only in RESULT, that is, after a route calculation. An existing plan
     * can also be saved whenever the snapshot's enabledSave accepts the current plan.
     */
    private fun enabledSave(): Boolean {
        if(AppGlobals.travelPlan.id.isNullOrEmpty()){
            return mode == Mode.RESULT
        }
        return mode == Mode.RESULT || travelPlanForSave.enabledSave(AppGlobals.travelPlan)
    }
    /**
     * Returns true when saving must stop and shows a caution in that case. The limit is the
     * visible layout's longest stay difference compared against 23 h 50 min, which is 1430
     * minutes: 1430 passes and 1431 blocks. The save button calls savePlan only when this returns
     * false.
     */
    internal fun checkRequestSave(): Boolean {
        val maxStayDiffMin = if(binding.layoutSpotList.visibility == View.VISIBLE){
            binding.layoutSpotList.maxStayDiffMin
        }else{
            binding.layoutTimeLine.maxStayDiffMin
        }
        if(maxStayDiffMin > 23 * 60 + 50){
            val dialogFragment = CautionDialog()
            val args = Bundle()
            args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                    message = getString(R.string.caution_message_change_spot_time_23hour_50min))
            )
            dialogFragment.arguments = args
            mainActivity?.showDialogFragment(dialogFragment)
            return true
        }

        return false
    }
    /**
     * Assigned before super.onViewCreated runs, so it is already set for anything the base class
     * starts from there. onViewInit uses it to keep the plan's points when the view is rebuilt
     * from saved state.
     */
    private var hasSavedInstanceState = false
    /**
     * Throws NullPointerException outside the span from onCreateView to onDestroyView, and that
     * includes late request callbacks.
     */
    private val binding get() = _binding!!
    private var _binding: ContentTravelPlanEditBinding? = null
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = ContentTravelPlanEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hasSavedInstanceState = savedInstanceState != null
        super.onViewCreated(view, savedInstanceState)

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy. Any later mode assignment or layout call from a pending
        // callback would throw here.
        _binding = null
    }
    override fun onViewInit() {
        // Missing arguments and a missing key both give false.
        val isFromViewScene = arguments?.getBoolean(Arguments.IS_FROM_PLAN_VIEW_SCENE.key, false)?:false
        // Baseline for enabledSave, taken before anything on this screen changes the plan.
        travelPlanForSave = CopyUtility.deepCopy(AppGlobals.travelPlan)!! as TravelPlanInfo
        // Without a plan name, the title keeps the layout's text.
        if(!AppGlobals.travelPlan.name.isNullOrEmpty()){
            binding.textTitleName.text = AppGlobals.travelPlan.name
        }
        binding.btnEditNameMemo.setOnClickListener{
            tapPrevention()
            mainActivity?.stackFragment(TravelPlanEditNameMemoContent().also {
                val args = Bundle()
                args.putBoolean(Arguments.IS_FROM_PLAN_VIEW_SCENE.key, isFromViewScene)
                it.arguments = args
            }, true)
        }
        binding.btnCalendar.setOnClickListener {
            tapPrevention()
            mainActivity?.stackFragment(TravelPlanCalendarContent().also {
                val args = Bundle()
                args.putBoolean(TravelPlanCalendarContent.Argument.IS_FROM_SCENE_EDIT.key, true)
                it.arguments = args
            }, true)
        }
        // The base date is shown reformatted, then parsed again below to seed the shared calendar
        // at 07:00 that day.
        binding.textCurrentDate.text =
                TextUtil.dateFormat(
                        TextUtil.PARSE_DATE_FORMAT_CALENDAR,
                        TextUtil.PATTERN_TRAVEL_PLAN_BASE,
                        AppGlobals.travelPlan.baseDate
                )
        val temp = TextUtil.parse(
                TextUtil.PATTERN_TRAVEL_PLAN_BASE,
                AppGlobals.travelPlan.baseDate
        )
        firstPositionCalendar.time = temp
        firstPositionCalendar.set(Calendar.HOUR_OF_DAY,7)
        firstPositionCalendar.set(Calendar.MINUTE,0)
        firstPositionCalendar.set(Calendar.SECOND,0)
        firstPositionCalendar.set(Calendar.MILLISECOND,0)
        // The layout receives the add button, presumably so it can control that button itself.
        binding.layoutSpotList.initTimeLine(binding.btnAddSpotList)
        // There are three entry paths. From the plan view, the existing points are shown and
        // calculation is enabled. On a fresh start, the plan's points are replaced by an empty
        // list and two spots are added. When restored from saved state, neither branch runs, so
        // the points are kept and the mode setter is not called here.
        if(isFromViewScene){
            binding.layoutSpotList.setSpot()
            mode = Mode.ENABLED_CALC_ROUTE
        }else if(!hasSavedInstanceState){
            AppGlobals.travelPlan.planpoints = ArrayList()
            binding.layoutSpotList.addSpot()//出発地
            binding.layoutSpotList.addSpot()//目的地
            binding.layoutSpotList.setSpot()
            mode = Mode.EDIT
        }

        // Shared by both layouts. After any spot change it recomputes mode from enabledCalcRoute,
        // and that assignment also clears calcRouteResponse.
        val onChangedSpotListener = object : OnChangedSpotListener{
            override fun onChangedSpot() {
                mode = if(AppGlobals.travelPlan.enabledCalcRoute()){
                    Mode.ENABLED_CALC_ROUTE
                }else{
                    Mode.EDIT
                }
            }
        }

        binding.layoutSpotList.onChangedSpotListener = onChangedSpotListener
        binding.layoutTimeLine.onChangedSpotListener = onChangedSpotListener


        // Asks for confirmation before discarding the plan. The dialog's result is read back from
        // its arguments: only POSITIVE replaces this screen with the top menu, and any other close
        // leaves everything as it is.
        binding.btnTitleMenu.setOnClickListener {
            tapPrevention()
            val dialogFragment = CautionDialog()
            dialogFragment.onContentDialogListener = object : OnContentDialogListener{
                override fun onClose(dialog: DialogInterface?) {
                    when(dialogFragment.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key)){
                        CautionDialog.SelectedButtonType.POSITIVE -> {
                            (dialogFragment.mainActivity)?.changeFragment(TopMenuContent())
                        }
                        else -> {}
                    }
                }
            }
            val args = Bundle()
            args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                    message = getString(R.string.caution_message_delete_plan),
                    negativeText = getString(R.string.cancel)))
            dialogFragment.arguments = args
            mainActivity?.showDialogFragment(dialogFragment)
        }

        // Captured by the switch listener, so the timeline's initTimeLine runs only on the first
        // switch to it.
        var isTimeLineInitialized = false

        // The hidden layout becomes visible and reloads the spots through setSpot. It also
        // receives the held route if there is one, because each layout shows only the route it was
        // given.
        binding.btnChangeView.setOnClickListener {
            tapPrevention()
            if (binding.layoutSpotList.visibility == View.VISIBLE) {
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_PLAN_EDIT_SWITCH_VIEW_MODE)
                if(!isTimeLineInitialized){
                    binding.layoutTimeLine.initTimeLine()
                    isTimeLineInitialized = true
                }
                setVisibleLayout(binding.layoutTimeLine)
                binding.layoutTimeLine.setSpot()
                if(calcRouteResponse != null)
                    binding.layoutTimeLine.setCalcRouteResponse(calcRouteResponse!!)
            } else {
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_PLAN_EDIT_SWITCH_VIEW_MODE)
                setVisibleLayout(binding.layoutSpotList)
                binding.layoutSpotList.setSpot()
                if(calcRouteResponse != null)
                    binding.layoutSpotList.setCalcRouteResponse(calcRouteResponse!!)
            }
        }
        // Starts on the spot list; setVisibleLayout also records the screen view and sets the add
        // button's visibility.
        setVisibleLayout(binding.layoutSpotList)

        // The edit-plan button is visible only in RESULT. It returns to editing, and the mode
        // change drops the route.
        binding.btnEditPlan.setOnClickListener{
            binding.layoutSpotList.setSpot()
            mode = Mode.ENABLED_CALC_ROUTE
        }
        binding.btnSetting.setOnClickListener {
            tapPrevention()
            if (binding.layoutSpotList.visibility == View.VISIBLE) {
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_PLAN_EDIT_SET_PARAMETERS)
            }else{
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_PLAN_EDIT_SET_PARAMETERS)
            }
            mainActivity?.stackFragment(SettingContent(), true)
        }
        initGoogleAccountData()
        // Checks run in this order: the role check, then enabledSave, then the token check, then
        // checkRequestSave, and only then savePlan. If any check fails, the save stops.
        binding.btnSave.setOnClickListener {
            tapPrevention()
            if (binding.layoutSpotList.visibility == View.VISIBLE) {
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_PLAN_EDIT_SAVE_PLAN)
            }else{
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_PLAN_EDIT_SAVE_PLAN)
            }
            // Comparing with true makes a null mainActivity count as refused.
            if(mainActivity?.enabledRole(true) == true){
                if(enabledSave()) {
                    mainActivity?.enabledToken(ErrorHandlingData(this), onFinishedListener = object : OnFinishedListener {
                        override fun onFinished(finishType: FinishType) {
                            if (finishType == FinishType.SUCCESS) {
                                if (!checkRequestSave()) {
                                    savePlan()
                                }
                            }
                        }

                    })
                }else{
                    val dialogFragment = CautionDialog()
                    val args = Bundle()
                    args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                            message = getString(if(AppGlobals.travelPlan.id.isNullOrEmpty()){
                                R.string.caution_message_save_error_new_plan
                            }else{
                                R.string.caution_message_save_error_edit_plan
                            })
                    ))
                    dialogFragment.arguments = args
                    mainActivity?.showDialogFragment(dialogFragment)
                }
            }
        }


        // The map button is visible only in RESULT, and the route is stored before the switch to
        // RESULT, so the route passed here is set.
        binding.btnMap.setOnClickListener{
            tapPrevention()
            if (binding.layoutSpotList.visibility == View.VISIBLE) {
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_PLAN_EDIT_CONFIRM_MAP)
            }else{
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_PLAN_EDIT_CONFIRM_MAP)
            }
            val mapContent = MapContent()
            // An unnamed plan gets the generic create-plan title.
            var title = AppGlobals.travelPlan.name
            if(title.isNullOrEmpty()){
                title = UserApplication.appResources.getString(R.string.travel_plan_create)
            }

            val args = Bundle()
            args.putSerializable(MapContent.Arguments.DISPLAY_MODE.key,MapContent.DisplayMode.PLAN)
            args.putSerializable(MapContent.Arguments.MAP_MODE.key,MapContent.MapMode.ROUTE)
            args.putString(MapContent.Arguments.TITLE.key,title)
            args.putSerializable(MapContent.Arguments.CALC_ROUTE.key,calcRouteResponse)
            mapContent.arguments = args
            mainActivity?.stackFragment(mapContent)
        }
        binding.btnCalcRoute.setOnClickListener {
            tapPrevention()
            if (binding.layoutSpotList.visibility == View.VISIBLE) {
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_PLAN_EDIT_CALC_ROUTE)
            }else{
                mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_PLAN_EDIT_CALC_ROUTE)
            }
            // The result is handled asynchronously in sendRequestCalcRoute.
            sendRequestCalcRoute()
        }
        // Hidden until a route is first reflected; reflectCalcRoute shows it again.
        binding.btnChangeView.visibility = View.GONE
        // Runs last, so the spot list already holds its starting spots when a start spot is filled
        // in.
        setStartSpotDefault()
    }
    override fun clearTargetCalendarSaveData() {
        super.clearTargetCalendarSaveData()
    }
    override fun updateCalendarState() {
        super.updateCalendarState()
    }
    /**
     * Returns a dialog to show instead of applying the response, or null when the response can be
     * applied at once. A stop before the base date or after the next day rejects the route
     * outright. Example: with base day D, a first stop on D-1 is rejected, and a last stop on D+1
     * passes but one on D+2 is rejected. Only the pin-change caution lets the user apply the route
     * anyway.
     */
    private fun checkCalcRouteCaution(calcRouteResponse: CalcRouteResponse): CautionDialog? {
        // The response must contain a non-empty driveplan with dates; otherwise the `!!` or index
        // access throws.
        val drivePlans = calcRouteResponse.driveplan!!
        val baseDate = TextUtil.parse(TextUtil.PATTERN_TRAVEL_PLAN_BASE, AppGlobals.travelPlan.baseDate)
        if(TextUtil.parse(TextUtil.PATTERN_TRAVEL_STAYING_START_DATE,drivePlans[0].stayingStartTime!!.date!!).before(baseDate)){
            val dialogFragment = CautionDialog()
            val args = Bundle()
            args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                message = getString(R.string.caution_message_calc_route_day_before))
            )
            dialogFragment.arguments = args
            return dialogFragment
        }else if(TextUtil.parse(TextUtil.PATTERN_TRAVEL_STAYING_START_DATE,drivePlans.last().stayingStartTime!!.date!!).after(Calendar.getInstance().also{
                it.time = baseDate
                it.add(Calendar.DATE,1)
            }.time)){
            val dialogFragment = CautionDialog()
            val args = Bundle()
            args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                message = getString(R.string.caution_message_calc_route_day_over))
            )
            dialogFragment.arguments = args
            return dialogFragment
        }
        // Collects a label for every stop whose stayingTimePinChange is 1, joined by the
        // reading-point separator. Index 0 is the start, the last index is the goal, and any other
        // stop is labelled via with its index. Example: four stops flagged at 0 and 2 give start,
        // separator, via 2. With a single stop, the start label wins.
        var message = ""
        for((index,drivePlan) in drivePlans.withIndex()){
            // 全データチェック
            if(drivePlan.stayingTimePinChange?.toInt() == 1) {
                if(message.isNotEmpty()) message += context?.getString(R.string.travel_plan_reading_point) ?: ""
                message += when (index) {
                    0 -> context?.getString(R.string.travel_plan_start)
                    drivePlans.lastIndex -> context?.getString(R.string.travel_plan_goal)
                    else -> context?.getString(R.string.travel_plan_via, index)
                } ?: ""
            }
        }
        // Pressing NEGATIVE, labelled as the reflect choice, stores and applies the route. Any
        // other close discards it, and the mode stays as it was.
        if(message.isNotEmpty()) {
            val dialogFragment = CautionDialog()
            dialogFragment.onContentDialogListener = object : OnContentDialogListener{
                override fun onClose(dialog: DialogInterface?) {
                    when(dialogFragment.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key)){
                        CautionDialog.SelectedButtonType.NEGATIVE -> {
                            this@TravelPlanEditContent.calcRouteResponse = calcRouteResponse
                            reflectCalcRoute(calcRouteResponse)
                        }
                        else -> {}
                    }
                }
            }
            val args = Bundle()
            args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                message = getString(R.string.caution_message_calc_route_temporal_inconsistency),
                spot = message + "\n\n" +
                        getString(R.string.caution_message_calc_route_temporal_inconsistency_manual),
                negativeText= getString(R.string.caution_message_calc_route_temporal_inconsistency_reflect)))
            dialogFragment.arguments = args
            return dialogFragment
        }
        return null
    }

    /**
     * Shows the progress indicator and sends the calculation. On a response, it either shows the
     * caution from checkCalcRouteCaution or stores and applies the route straight away. The
     * indicator is hidden in every path, including on error.
     */
    private fun sendRequestCalcRoute(){
        mainActivity?.showProgressIndicator()

        val errorHandlingData = ErrorHandlingData(this)
        CalcRouteRequester.request(errorHandlingData,object:OnResponseListener<CalcRouteResponse> {

            override fun onResponse(body: CalcRouteResponse) {
                val dialogFragment = checkCalcRouteCaution(body)
                if(dialogFragment != null){
                    mainActivity?.showDialogFragment(dialogFragment)
                }else{
                    this@TravelPlanEditContent.calcRouteResponse = body
                    reflectCalcRoute(body)
                }
                mainActivity?.hideProgressIndicator()
            }
            override fun onError(errorData: ErrorData) {
                mainActivity?.hideProgressIndicator()
            }

        })
    }

    /**
     * An empty position list shows a caution whose POSITIVE choice falls back to the home spot.
     * Otherwise the first position becomes the start spot, named as the car's position. The
     * indicator is hidden on every path.
     */
    private fun sendRequestMyCarPosition(){
        mainActivity?.showProgressIndicator()

        val errorHandlingData = ErrorHandlingData(this)
        CarPositionsRequesterUtil.requestCarPositionsInfo(errorHandlingData,{
            if(it.isEmpty()) {
                val dialogFragment = CautionDialog()
                dialogFragment.onContentDialogListener = object : OnContentDialogListener{
                    override fun onClose(dialog: DialogInterface?) {
                        when(dialogFragment.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key)){
                            CautionDialog.SelectedButtonType.POSITIVE -> {
                                setStartSpotHome()
                            }
                            else -> {}
                        }
                    }
                }
                val args = Bundle()
                args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                        message = getString(R.string.caution_message_not_car_position))
                )
                dialogFragment.arguments = args
                mainActivity?.showDialogFragment(dialogFragment)
            }else {
                val carPosition = it.first()
                setSpotInfo(SpotInfo(
                        name = getString(R.string.setting_start_spot_my_car_position),
                        lon = carPosition.lon,
                        lat = carPosition.lat
                ))
            }
            mainActivity?.hideProgressIndicator()
        },{
            mainActivity?.hideProgressIndicator()
        })
    }

    /**
     * Hands the spot to whichever layout is currently visible.
     */
    private fun setSpotInfo(spotInfo: SpotInfo){
        if(binding.layoutSpotList.isVisible){
            binding.layoutSpotList.setSpotInfo(spotInfo)
        }else{
            binding.layoutTimeLine.setSpotInfo(spotInfo)
        }
    }

    /**
     * Only new plans that have saved settings get a default start spot. The car position is used
     * when the account has a car navigation type and the setting asks for it; a placeholder name
     * is shown while the request runs. Otherwise, if the user is logged in, the home spot is used.
     * In any other case nothing is set.
     */
    private fun setStartSpotDefault() {
        if (AppGlobals.travelPlan.id.isNullOrEmpty()) {
            val settingSaveData = SaveDataManager.saveData
            if(settingSaveData != null){
                if (AppGlobals.accountType.carNaviType != CarNaviType.NONE && settingSaveData.settingSaveData.startSpotDefault == SettingStartSpotDefault.MyCarPosition) {
                    binding.layoutSpotList.setStartSpotDefaultName(getString(R.string.setting_start_spot_my_car_position))
                    sendRequestMyCarPosition()
                } else if (AppGlobals.isLogin) {
                    setStartSpotHome()
                }
            }
        }
    }

    /**
     * Uses the first HOME entry. Without one, the spot list only gets its default start name.
     */
    internal fun setStartSpotHome() {
        val tappedLocation = AppGlobals.homeAndWorkInfoList.firstOrNull{it.type == HomeAndWorkRequester.Type.HOME}
        if(tappedLocation != null ){
            setSpotInfo(SpotInfo(tappedLocation))
        }else{
            binding.layoutSpotList.setStartSpotDefaultName()
        }
    }

    /**
     * Walks the plan points by index and reads the drive plan at the same index, so the response
     * needs at least as many entries as there are points. Each start time is the response's date
     * and time joined and reformatted. The stay minutes and the fixed-time pin are copied as
     * numbers.
     */
    private fun reflectCalcRoute(calcRouteResponse: CalcRouteResponse){
        for((index,planPoint) in AppGlobals.travelPlan.planpoints!!.withIndex()){
            val drivePlan = calcRouteResponse.driveplan!![index]
            val stayingStartTime = drivePlan.stayingStartTime!!
            val date = stayingStartTime.date + stayingStartTime.time
            val minutes = drivePlan.stayingTime!!.toInt()
            val isFixedTime = drivePlan.stayingTimePin!!.toInt()
            planPoint.startTime = TextUtil.dateFormat(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC,date)
            planPoint.stayMinutes = minutes
            planPoint.startTimeIsFixed = isFixedTime

        }
        // A new snapshot after applying the route, so enabledSave later compares against the
        // calculated times.
        travelPlanForSave = CopyUtility.deepCopy(AppGlobals.travelPlan)!! as TravelPlanInfo
        mode = Mode.RESULT
        // The view switch stays hidden until this point, so the timeline is first offered once
        // there is a route to show.
        binding.btnChangeView.isVisible = true
        if(binding.layoutSpotList.isVisible){
            binding.layoutSpotList.setCalcRouteResponse(calcRouteResponse)
        }else{
            // The timeline reloads its spots first so that the route lands on the updated points.
            binding.layoutTimeLine.setSpot()
            binding.layoutTimeLine.setCalcRouteResponse(calcRouteResponse)
        }


    }

    /**
     * Keeps exactly one layout visible and records the matching screen. The add button shows only
     * with the spot list and never in RESULT.
     */
    private fun setVisibleLayout(layout: View){
        binding.layoutSpotList.isVisible = false
        binding.layoutTimeLine.isVisible = false
        layout.isVisible = true
        if(binding.layoutSpotList.isVisible){
            mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT)
        }else{
            mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT)
        }
        binding.btnAddSpotList.isVisible = binding.layoutSpotList.isVisible
        if(mode == Mode.RESULT){
            binding.btnAddSpotList.isVisible = false
        }
    }

    /**
     * When the back-close button is visible, the spot list is refreshed and mode returns to
     * ENABLED_CALC_ROUTE, which clears the route. Both branches return true, so back presses are
     * consumed here either way.
     */
    override fun onBackPressed(): Boolean {
        if(binding.btnTitleBackClose.isVisible){
            if(binding.layoutSpotList.isVisible) {
                binding.layoutSpotList.setSpot()
            }
            mode = Mode.ENABLED_CALC_ROUTE

            return true
        }
        return true
    }
    /**
     * Treats this fragment's arguments as a mailbox filled by stacked screens. A SELECT_TYPE
     * result goes to the visible layout. Failing that, a calendar index is handled. Otherwise the
     * title, date and shared calendar are refreshed, and then a date change, a spot or a plan
     * point is applied.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()
        val args = arguments

        val selectType = args?.getSerializable(TravelPlanSpotEditMenuContent.Arguments.SELECT_TYPE.key)
        if(selectType != null){
            if (binding.layoutSpotList.visibility == View.VISIBLE) {
                mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT)
            }else{
                mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT)
            }
            mainActivity?.let {
                if(binding.layoutSpotList.visibility == View.VISIBLE){
                    binding.layoutSpotList.onCloseSpotEditMenu(it, selectType as TravelPlanSpotEditMenuContent.SelectType, arguments)
                }else{
                    binding.layoutTimeLine.onCloseSpotEditMenu(it, selectType as TravelPlanSpotEditMenuContent.SelectType, arguments)
                }
            }
        }else{
            if (binding.layoutSpotList.visibility == View.VISIBLE) {
                mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_SPOTLIST_PLAN_EDIT)
            }else{
                mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_TIMELINE_PLAN_EDIT)
            }
            // The safe cast yields null both when the key is missing and when the value isn't an
            // Int.
            val selectedIndex = args?.getSerializable(SettingContent.Arguments.SelectedItemIndex.key) as? Int
            if (selectedIndex != null) {
                onSelectedCalendar(selectedIndex)
            }else{
                if(TextUtils.isEmpty(AppGlobals.travelPlan.name)) {
                    binding.textTitleName.setText(R.string.travel_plan_create)
                }else{
                    binding.textTitleName.text = AppGlobals.travelPlan.name
                }
                binding.textCurrentDate.text =
                        TextUtil.dateFormat(
                                TextUtil.PARSE_DATE_FORMAT_CALENDAR,
                                TextUtil.PATTERN_TRAVEL_PLAN_BASE,
                                AppGlobals.travelPlan.baseDate
                        )
                val temp = TextUtil.parse(
                        TextUtil.PATTERN_TRAVEL_PLAN_BASE,
                        AppGlobals.travelPlan.baseDate
                )
                // The same 07:00 reset as in onViewInit, since the base date may have changed on a
                // stacked screen.
                firstPositionCalendar.time = temp
                firstPositionCalendar.set(Calendar.HOUR_OF_DAY,7)
                firstPositionCalendar.set(Calendar.MINUTE,0)
                firstPositionCalendar.set(Calendar.SECOND,0)
                firstPositionCalendar.set(Calendar.MILLISECOND,0)
                // The timeline's calendar is updated even while the timeline is hidden.
                binding.layoutTimeLine.updateCalendar()
                if(args != null) {
                    // After a date change, only the spot list is refreshed; any spot or plan point
                    // in the arguments is ignored on this path.
                    if (args.getBoolean(Arguments.IS_CHANGE_DATE.key, false)) {
                        if (binding.layoutSpotList.visibility == View.VISIBLE)
                            binding.layoutSpotList.setSpot()
                    } else {
                        val spotData = args.getSerializable(Arguments.SPOT_DATA.key)
                        if (spotData != null) {
                            setSpotInfo(spotData as SpotInfo)
                            // A placed spot recomputes the mode, and that drops any calculated
                            // route.
                            mode = if(AppGlobals.travelPlan.enabledCalcRoute()){
                                Mode.ENABLED_CALC_ROUTE
                            }else{
                                Mode.EDIT
                            }
                        }
                        // A returned plan point goes to whichever layout is visible, independently
                        // of the spot handling above.
                        val planPoint = args.getSerializable(Arguments.PLAN_POINT.key)
                        if (planPoint != null) {
                            if(binding.layoutSpotList.isVisible){
                                binding.layoutSpotList.setPlanPoint(planPoint as PlanPoint)
                            }else{
                                binding.layoutTimeLine.setPlanPoint(planPoint as PlanPoint)
                            }
                        }
                    }
                }
            }
        }
    }
}
