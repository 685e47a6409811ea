/*
 * Lays out one day of a travel plan as a scrollable timeline of ten-minute rows, and lets the user
 * add, open, move, resize and swap spots on it. The plan points live in
 * AppGlobals.travelPlan.planpoints, and each point is drawn as a SpotView in layoutTimeLineSpot.
 * sortPlanPoints keeps each view's child index equal to its point's list index and order: it sorts
 * by start time and rebuilds every view after a change. initTimeLine must run first, because it
 * sets the start calendar, creates the 288 row buttons and installs the drag listener; setSpot
 * then builds the spot views, and setCalcRouteResponse reads those views by index. Adding goes
 * from addSpot to the edit menu fragment and then to setSpotInfo with clickSpotLayoutIndex at -1,
 * while tapping a spot stores its child index for later edits. The start calendar, the spot in
 * edit mode and the disable flag sit in the companion object and are shared by every instance.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.time_line

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentActivity
import java.util.Calendar
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuExtension
import jp.co.welvevik.ipc_mf18p.databinding.LayoutTravelPlanEditTimeLineBinding
import jp.co.welvevik.ipc_mf18p.databinding.ViewTimeLineSpotBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.CalcRouteResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.ResUtil
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/**
 * A ScrollView that inflates its own content in init and receives the spot edit menu callbacks
 * through TravelPlanSpotEditMenuExtension.
 */
class TimeLineLayout constructor(
    context: Context?,
    attr: AttributeSet?
) : ScrollView(context, attr), TravelPlanSpotEditMenuExtension {
    /**
     * Gives access to the row-button layer (layoutTimeLineButton), the spot layer
     * (layoutTimeLineSpot) and the route layer (layoutTimeLineRoute) that the methods below fill.
     */
    private val binding: LayoutTravelPlanEditTimeLineBinding
    /**
     * Vertical offset in pixels of row 0; it is added to every row button's top margin and to the
     * initial scroll position.
     */
    private val spotStartY = resources.getDimensionPixelSize(R.dimen.spot_start_y)
    /**
     * Pixel height of one ten-minute row: row i starts at spotMinHeight * i + spotStartY, and
     * block heights are minutes * spotMinHeight / 10.
     */
    private val spotMinHeight = resources.getDimensionPixelSize(R.dimen.spot_min_h)
    /**
     * Half a row, used to lift the 0:00 button and to scroll a focused row slightly above its
     * start.
     */
    private val spotHalfMinHeight = resources.getDimensionPixelSize(R.dimen.spot_min_h_half)

    /**
     * Minimum gap in minutes between spots. addSpot requires the full gap on either side of an
     * existing spot, while replacementSpot allows half of it (5 minutes) on each side.
     */
    private val neededMinute = 10
    /**
     * -1 marks that a new spot is being added; any other value is the child index of the tapped
     * SpotView, which setPlanPoint, setSpotInfo and the delete callback also use as the index into
     * planpoints.
     */
    private var clickSpotLayoutIndex: Int = 0
    /**
     * The not-yet-saved point built by addSpot; setSpotInfo inserts it into the plan once a spot
     * has been chosen in the menu.
     */
    private var tempAddPoint = PlanPoint()
    /**
     * The row button whose guide line addSpot highlighted; onCloseSpotEditMenu turns its line back
     * to black and clears this field.
     */
    private var tempTimeLineButton: TimeLineButton? = null
    /**
     * Starts as a no-op, so every notification below can run before a listener is assigned.
     */
    var onChangedSpotListener: TravelPlanEditContent.OnChangedSpotListener = object : TravelPlanEditContent.OnChangedSpotListener {
        override fun onChangedSpot() {
        }
    }

    // ドラッグ中に端へ達したときのスクロール量
    private val smoothScrollAmountAtEdge = spotMinHeight / 3
    // ドラッグ中のビュー
    private var dragView: View? = null
    /**
     * Last drag Y seen during a whole-spot move; -1 means no location has been seen yet, so the
     * first ACTION_DRAG_LOCATION only records a baseline.
     */
    private var dragY = -1
    /**
     * Largest sum of waiting minutes before a spot plus that spot's stay, found by
     * setCalcRouteResponse; it is reset to 0 at the start of each call and stays 0 when no waiting
     * occurs.
     */
    var maxStayDiffMin = 0

    /**
     * Inflates the layout into this view with attach set to true, so the binding's layers exist
     * before any method below runs.
     */
    init {
        binding = LayoutTravelPlanEditTimeLineBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Validates a tap on a row and opens the spot menu in add mode. It builds a new point at the
     * row's time with the given stay and an order equal to the current count; nothing is added to
     * planpoints here, because setSpotInfo does that. When the plan already holds MAX_SPOT points,
     * a caution dialog is shown instead, and when the time clashes with an existing spot the
     * method returns silently.
     */
    private fun addSpot(timeLineButton: TimeLineButton, stayMinute: Int) {
        val buttonCal = timeLineButton.cal
        val planpoints = AppGlobals.travelPlan.planpoints!!
        val number = planpoints.size
        if (planpoints.size >= TravelPlanEditContent.MAX_SPOT) {
            // 7箇所を超えています
            val activity = context as FragmentActivity
            val cautionDialog = CautionDialog()
            cautionDialog.arguments = Bundle().apply {
                putSerializable(
                    CautionDialog.Arguments.CAUTION_DATA.key,
                    CautionDialogData(message = activity.getString(R.string.caution_message_add_spot_over))
                )
            }
            (activity as? MainActivity)?.showDialogFragment(cautionDialog)
            return
        }
        // 自由に追加した場合
        val baseCal = CopyUtility.deepCopy(buttonCal) as Calendar
        // The order equal to planpoints.size places the new point after every existing one until
        // sortPlanPoints renumbers.
        val timeLineTime = PlanPoint().apply {
            startTime = TextUtil.dateFormat(
                TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                baseCal.time
            )
            stayMinutes = stayMinute
            order = number
        }
        // 選択した時間の前後10分以内にspotがあれば追加しない
        val addedSpotStart = baseCal.time.time / 60000
        val addedSpotEnd = timeLineTime.stayMinutes + addedSpotStart
        planpoints.forEach { planpoint ->
            if (planpoint.order != timeLineTime.order) {
                val pTime = TextUtil.parse(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                    planpoint.startTime
                ).time / 60000
                val pDuration = pTime + planpoint.stayMinutes
                // 追加しようとしている時間と登録済のスポットが被っている
                if (pTime <= addedSpotStart && addedSpotStart < pDuration + neededMinute) return
                // Rejects a new spot whose end plus neededMinute passes an existing start. Example
                // with stay 0: a start at 9:51 clashes with a 10:00 spot, while 9:50 is allowed
                // because 10:00 < 10:00 is false.
                if (addedSpotStart <= pTime && pTime < addedSpotEnd + neededMinute) return
            }
        }

        val activity = context as FragmentActivity
        val menuContent = TravelPlanSpotEditMenuContent()
        menuContent.arguments =
            Bundle().apply { putBoolean(TravelPlanSpotEditMenuContent.Arguments.IS_ADD_SPOT.key, true) }
        // -1 tells the later menu callbacks that this is an add, not an edit of an existing child.
        clickSpotLayoutIndex = -1
        tempAddPoint = timeLineTime
        tempTimeLineButton = timeLineButton
        // Highlights the chosen row's guide line until the menu closes.
        timeLineButton.viewLine.setBackgroundColor(ResUtil.getColor(R.color.color_bg_accent))
        (activity as? MainActivity)?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_PLAN_EDIT_ADD_SPOT)
        (activity as? MainActivity)?.stackFragmentNoneAnimation(menuContent)
    }

    /**
     * Forwards unchanged to the interface's default implementation.
     */
    override fun onCloseSpotEditMenu(
        activity: MainActivity,
        type: TravelPlanSpotEditMenuContent.SelectType,
        bundle: Bundle?,
        function: (() -> Unit)?
    ) {
        super.onCloseSpotEditMenu(activity, type, bundle, function)
    }

    /**
     * Called when the spot menu closes. In add mode it first resets the highlighted guide line. It
     * then hands the interface a callback that removes the tapped child and its point and notifies
     * the listener, but only when an existing spot was tapped. The interface's default
     * implementation decides when that callback runs.
     */
    fun onCloseSpotEditMenu(
        activity: MainActivity,
        selectType: TravelPlanSpotEditMenuContent.SelectType,
        arguments: Bundle?
    ) {
        // 追加中の補助線の色を戻す
        if (clickSpotLayoutIndex == -1) {
            tempTimeLineButton?.viewLine?.setBackgroundColor(Color.BLACK)
            tempTimeLineButton = null
        }
        super.onCloseSpotEditMenu(activity, selectType, arguments) {
            // 削除
            if (clickSpotLayoutIndex != -1) {
                // Finds the child by the index recorded when the spot was tapped; deleteSpot then
                // rebuilds every view through sortPlanPoints.
                deleteSpot(binding.layoutTimeLineSpot.getChildAt(clickSpotLayoutIndex) as SpotView)
                onChangedSpotListener.onChangedSpot()
            }
        }
    }

    /**
     * Attaches one SpotView to the spot layer and wires its taps. The returned value is the row
     * index that getIndex reports before initTimeLine runs on the view.
     */
    private fun addSpot(spot: SpotView): Int {
        val childIndex = spot.getIndex()
        spot.initTimeLine()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // adjustTimeLine runs only after the view has been attached with these parameters.
        binding.layoutTimeLineSpot.addView(spot, layoutParams)
        spot.adjustTimeLine()
        val activity = context as FragmentActivity
        // スポットクリック
        spot.onSpotClickListener = OnClickListener {
            val menuContent = TravelPlanSpotEditMenuContent()
            menuContent.arguments =
                Bundle().apply { putSerializable(TravelPlanSpotEditMenuContent.Arguments.PLAN_POINT.key, spot.planPoint) }
            // The index is read at tap time, so it reflects the view's position after any re-sort
            // since the view was added.
            clickSpotLayoutIndex = binding.layoutTimeLineSpot.indexOfChild(spot)
            (activity as? MainActivity)?.stackFragmentNoneAnimation(menuContent)
        }
        // Toggling the fixed state only sends a change notification; no re-sort happens here.
        spot.changeFixedClickListener = OnClickListener {
            onChangedSpotListener.onChangedSpot()
        }
        return childIndex
    }

    /**
     * Removes a spot by its point's order, which must equal its list index, then re-sorts to
     * renumber the rest. Example: with orders 0, 1 and 2, deleting 1 leaves two points that
     * sortPlanPoints renumbers 0 and 1.
     */
    private fun deleteSpot(spot: SpotView) {
        val planpoints = AppGlobals.travelPlan.planpoints!!
        planpoints.removeAt(spot.planPoint.order)
        binding.layoutTimeLineSpot.removeView(spot)
        sortPlanPoints()
    }

    /**
     * Scrolls by a third of a row when a dragged band touches a visible edge. dragTop is in
     * content coordinates and scrollRange is the total content height. Returns whether a scroll
     * was started.
     */
    private fun handleScroll(dragTop: Int, dragHeight: Int, scrollRange: Int): Boolean {
        val y = this.computeVerticalScrollOffset()
        val height = this.getHeight()
        val extent = this.computeVerticalScrollExtent()
        // Top edge: the band's top is at or above the visible top, and the view is not already at
        // scroll 0.
        if (dragTop - y <= 0 && y > 0) {
            smoothScrollBy(0, -smoothScrollAmountAtEdge)
            return true
        } else if ((dragTop - y) + dragHeight >= height - resources.getDimensionPixelSize(R.dimen.spot_tab_h) && y + extent + smoothScrollAmountAtEdge < scrollRange) {
            smoothScrollBy(0, +smoothScrollAmountAtEdge)
            return true
        }
        return false
    }

    /**
     * Returns the view recorded by setDragView; the drag listener falls back to it when an event
     * carries no local state.
     */
    fun getDragView(): View? {
        return dragView
    }

    /**
     * Builds the row buttons and installs the drag listener for the spot layer. It sets the shared
     * start calendar to midnight of the plan's base date, then adds one button per ten minutes of
     * the day.
     */
    fun initTimeLine() {
        timeLineStartCalendar.time = TextUtil.parse(TextUtil.PATTERN_TRAVEL_PLAN_BASE, AppGlobals.travelPlan.baseDate)
        timeLineStartCalendar[Calendar.HOUR_OF_DAY] = 0
        timeLineStartCalendar[Calendar.MINUTE] = 0
        timeLineStartCalendar[Calendar.SECOND] = 0
        timeLineStartCalendar[Calendar.MILLISECOND] = 0
        // 基準カレンダーを変更しないようコピーして使用する
        val calendar = CopyUtility.deepCopy(timeLineStartCalendar) as Calendar

        // 24 hours times 6 rows per hour gives 288 rows. Example: i = 6 is the 01:00 button, with
        // top margin 6 * spotMinHeight + spotStartY.
        for(i in 0 until 288 /* 1補助線  / 10分*/) {
            val displayButton = TimeLineButton(context, calendar)
            displayButton.btnAddSpot.setOnClickListener {
                // Taps are ignored while controls are disabled, and a tap made while a spot is in
                // edit mode only leaves edit mode.
                if (disableControl) return@setOnClickListener
                if (cancelEditMode()) return@setOnClickListener
                (context as? MainActivity)?.tapPrevention()
                // New spots start with a stay of 0 minutes, and the listener is notified right
                // away, before any spot has been picked.
                addSpot(displayButton, 0)
                onChangedSpotListener.onChangedSpot()
            }
            val displayButtonLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            displayButtonLayoutParams.topMargin = spotMinHeight * i + spotStartY
            // 0:00の場合は位置調整
            if (calendar[Calendar.HOUR_OF_DAY] == 0 && calendar[Calendar.MINUTE] == 0){
                // The 0:00 button sits half a row higher than the regular grid position.
                displayButtonLayoutParams.topMargin = displayButtonLayoutParams.topMargin - spotHalfMinHeight
            }
            binding.layoutTimeLineButton.addView(displayButton, displayButtonLayoutParams)
            // Advances the shared loop calendar so that the next button gets the next ten-minute
            // time.
            calendar.add(Calendar.MINUTE, 10)
        }

        // リストのDrag対応
        var heightMax = 0

        // replaceResult becomes true once the drag leaves the spot layer, so ACTION_DRAG_ENDED
        // applies the placement that a DROP would have applied; both paths reset it. heightMax is
        // measured on the first location event and reused by later drags.
        var replaceResult = false

        // スポットとタブのドラッグ処理
        binding.layoutTimeLineSpot.setOnDragListener { _, event ->
            val currentDragView = event.localState ?: dragView
            // The drag's local state takes priority; dragView is only the fallback.
            val eventY = event.y.toInt()
            when (currentDragView) {
                is SpotView -> {
                    // Ends a whole-spot move: it shows the dragged view again, re-sorts the data
                    // by start time and notifies the listener.
                    val finishAction = { ->
                        currentDragView.visibility = View.VISIBLE
                        // リ・ソート(データ)
                        sortPlanPoints()
                        onChangedSpotListener.onChangedSpot()
                    }
                    when (event.action) {
                        DragEvent.ACTION_DRAG_STARTED -> {
                            dragY = -1
                            replaceResult = false
                            return@setOnDragListener true
                        }
                        DragEvent.ACTION_DRAG_LOCATION -> {
                            // Example: locations at y = 500 and then 530 move the spot down by 30
                            // pixels.
                            if (dragY == -1) {
                                dragY = eventY
                            } else {
                                val deltaYMove = eventY - dragY
                                currentDragView.moveSpot(deltaYMove)
                                dragY = eventY
                                if (heightMax == 0) heightMax = computeVerticalScrollRange()
                                // The scroll check treats a two-row band centred on the finger as
                                // the dragged area.
                                handleScroll(eventY - spotMinHeight, spotMinHeight * 2, heightMax)
                            }
                            return@setOnDragListener true
                        }
                        DragEvent.ACTION_DROP -> {
                            // replacementSpot returns true when it showed a caution dialog, in
                            // which case finishAction runs only if that dialog's positive button
                            // is chosen; otherwise finishAction runs now.
                            if(!replacementSpot(currentDragView, finishAction)){
                                finishAction()
                            }
                            replaceResult = false
                            dragView = null
                            return@setOnDragListener true
                        }
                        DragEvent.ACTION_DRAG_ENDED -> {
                            (context as? MainActivity)?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_MOVE_SPOT)
                            if (replaceResult){
                                if(!replacementSpot(currentDragView, finishAction)){
                                    finishAction()
                                }
                                replaceResult = false
                            }
                            dragView = null
                            // Both branches return false for ACTION_DRAG_ENDED.
                            return@setOnDragListener false
                        }
                        DragEvent.ACTION_DRAG_EXITED -> {
                            replaceResult = true
                            return@setOnDragListener false
                        }
                        else -> {
                        }
                    }
                }
                is View -> {
                    // Only the top and bottom resize tabs are handled; any other view ends the
                    // event with false.
                    when (currentDragView.id) {
                        R.id.view_tab_top, R.id.view_tab_bottom -> {}
                        else -> return@setOnDragListener false
                    }
                    // The owning SpotView is three parents up, so this cast depends on the tab
                    // sitting in a LinearLayout inside a FrameLayout inside the SpotView.
                    val spotView =
                        ((currentDragView.parent as LinearLayout).parent as FrameLayout).parent as SpotView
                    // Ends a resize by re-sorting and notifying. The trailing Unit gives the
                    // lambda the () -> Unit shape, and the view's visibility is left unchanged.
                    val finishAction = { ->
                        // リ・ソート(データ)
                        sortPlanPoints()
                        onChangedSpotListener.onChangedSpot()
                        Unit
                    }
                    when (event.action) {
                        DragEvent.ACTION_DRAG_STARTED -> {
                            // Draws the spot being resized above its neighbours while it changes.
                            spotView.bringToFront()
                            replaceResult = false
                            return@setOnDragListener true
                        }
                        DragEvent.ACTION_DRAG_LOCATION -> {
                            val layoutParams = currentDragView.layoutParams as LinearLayout.LayoutParams
                            // The top tab moves the spot's start edge and the bottom tab its end
                            // edge, both to the finger's Y.
                            when (currentDragView.id) {
                                R.id.view_tab_top -> {
                                    // 上部タブの動作
                                    spotView.moveTop(eventY)
                                }
                                R.id.view_tab_bottom -> {
                                    // 下部タブの動作
                                    spotView.moveBottom(eventY)
                                }
                            }
                            invalidate()
                            if (heightMax == 0) heightMax = computeVerticalScrollRange()
                            // The band passed for scrolling is centred on the tab and is as tall
                            // as the tab.
                            handleScroll(eventY - (layoutParams.height / 2), currentDragView.layoutParams.height, heightMax)
                            return@setOnDragListener true
                        }
                        DragEvent.ACTION_DROP -> {
                            // Snaps the spot to the timeline before the data is re-sorted.
                            spotView.adjustTimeLine(true)
                            finishAction()
                            replaceResult = false
                            dragView = null
                            return@setOnDragListener true
                        }
                        DragEvent.ACTION_DRAG_ENDED -> {
                            (context as? MainActivity)?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_CHANGE_STAY_TIME)
                            if (replaceResult) {
                                spotView.adjustTimeLine(true)
                                finishAction()
                                replaceResult = false
                            }
                            dragView = null
                            return@setOnDragListener false
                        }
                        DragEvent.ACTION_DRAG_EXITED -> {
                            replaceResult = true
                            return@setOnDragListener false
                        }
                        else -> {
                        }
                    }
                }
            }
            // Unhandled actions, including ACTION_DRAG_ENTERED, return false.
            false
        }
    }

    /**
     * Draws a route block for each gap between consecutive spots, using the route calculation.
     * Point i needs driveplan entry i and the SpotView at child i. Every point except the last
     * also needs sectionTime entry i and driveplan entry i + 1.
     */
    fun setCalcRouteResponse(calcRouteResponse: CalcRouteResponse) {
        maxStayDiffMin = 0
        // Old route blocks are removed first, so repeated calls replace the blocks rather than
        // stack them.
        binding.layoutTimeLineRoute.removeAllViews()
        val planpoints = AppGlobals.travelPlan.planpoints!!
        planpoints.forEachIndexed { i, _ ->
            val dp = calcRouteResponse.driveplan!![i]
            val stayingStartTime = dp.stayingStartTime!!
            // The date and time strings are joined directly before parsing with
            // PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC.
            val departure = "${stayingStartTime.date}${stayingStartTime.time}"
            val timeStr = dp.stayingTime!!

            val spotView = binding.layoutTimeLineSpot.getChildAt(i) as SpotView
            // The last point gets no route block.
            if (i < planpoints.lastIndex) {
                val routeTimeView = RouteTimeView(context)
                val layoutParams =
                    routeTimeView.layoutRouteArrival.layoutParams as LinearLayout.LayoutParams
                // The block is placed at the current spot's route Y.
                layoutParams.topMargin = spotView.getRouteY()

                // 出発時間
                val calendar = Calendar.getInstance()
                calendar.time = TextUtil.parse(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC,
                    departure
                )
                // Departure from spot i is its staying start plus its staying minutes.
                calendar.add(Calendar.MINUTE, Integer.parseInt(timeStr))
                val departureDateTime = TextUtil.dateFormat(
                    TextUtil.PARSE_DATE_FORMAT_TIME_LINE,
                    calendar.time
                )
                // 所要時間
                var time = 0
                with(calcRouteResponse.summary!!.sectionTime!![i]) {
                    // Divides the section time by 60 and rounds any remainder up. Example: 125
                    // gives 2 with remainder 5, so 3; 3725 gives 63, which is shown as 1 and 3.
                    time = toInt() / 60
                    if (toInt() % 60 != 0) time++
                    if (time >= 60) {
                        routeTimeView.textSectionTime.text = this@TimeLineLayout.context.getString(
                            R.string.departure_hour_minute2,
                            time / 60,
                            time % 60
                        )
                    } else {
                        routeTimeView.textSectionTime.text = this@TimeLineLayout.context.getString(
                            R.string.departure_minute,
                            time
                        )
                    }
                    // Arrival is the departure time plus the rounded travel minutes.
                    calendar.add(Calendar.MINUTE, time)
                }
                val spotDp = calcRouteResponse.driveplan!![i + 1]
                val spotStartTime = spotDp.stayingStartTime!!
                val nextSpotDateTime = TextUtil.parse(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC,
                    "${spotStartTime.date}${spotStartTime.time}"
                )

                val arrivalDateTime = TextUtil.dateFormat(
                    TextUtil.PARSE_DATE_FORMAT_TIME_LINE,
                    calendar.time
                )
                routeTimeView.textArrivalDateTime.text = this@TimeLineLayout.context.getString(
                    R.string.departure_arrival_time,
                    departureDateTime,
                    arrivalDateTime
                )
                // 高さ設定
                // 10分 == 1行
                layoutParams.height = time * spotMinHeight / 10

                // 遅延
                var latencyMinute = nextSpotDateTime.time - calendar.time.time
                // Waiting is the gap between that arrival and the next spot's staying start, and
                // its block is shown only when the gap is positive.
                routeTimeView.layoutRouteLatency.visibility = GONE
                if (latencyMinute > 0) {
                    // Turns milliseconds into whole minutes and drops any remainder. Example:
                    // arrival 10:50 and next start 11:05 give 15, so a next stay of 30 makes
                    // maxStayDiffMin at least 45.
                    latencyMinute /= 1000
                    latencyMinute /= 60
                    maxStayDiffMin = Math.max(maxStayDiffMin, latencyMinute.toInt() + Integer.parseInt(spotDp.stayingTime!!))
                    routeTimeView.layoutRouteLatency.visibility = VISIBLE
                    if (latencyMinute.toInt() >= 60) {
                        routeTimeView.textLatencyTime.text = this@TimeLineLayout.context.getString(
                            R.string.departure_hour_minute2,
                            latencyMinute.toInt() / 60,
                            latencyMinute.toInt() % 60
                        )
                    } else {
                        routeTimeView.textLatencyTime.text = this@TimeLineLayout.context.getString(
                            R.string.departure_minute,
                            latencyMinute.toInt()
                        )
                    }
                    val latencyLayoutParams =
                        routeTimeView.layoutRouteLatency.layoutParams as LinearLayout.LayoutParams
                    // 高さ設定
                    // 10分 == 1行
                    latencyLayoutParams.height = latencyMinute.toInt() * spotMinHeight / 10
                }
                // ルートタブ追加
                binding.layoutTimeLineRoute.addView(routeTimeView)
            }
        }
    }

    /**
     * Records the view for drags whose events carry no local state.
     */
    fun setDragView(dragView: View?) {
        this.dragView = dragView
    }

    /**
     * Copies name, memo and the fixed flag from the menu result into the tapped point, then
     * refreshes its view. clickSpotLayoutIndex must be a valid index here, so this applies to an
     * edited spot and not to an add (-1).
     */
    fun setPlanPoint(planPoint: PlanPoint) {
        val planPoints = AppGlobals.travelPlan.planpoints!!
        val editItem = planPoints[clickSpotLayoutIndex]
        editItem.name = planPoint.name
        editItem.memo = planPoint.memo
        editItem.startTimeIsFixed = planPoint.startTimeIsFixed
        // 視覚情報も変更
        (binding.layoutTimeLineSpot.getChildAt(clickSpotLayoutIndex) as SpotView)
            .setSpotInfo(editItem)
    }

    /**
     * Rebuilds every spot view from planpoints in list order after leaving any edit mode. The
     * first point is labelled S, the last G, and the others by index; a lone point is labelled S
     * because the 0 case is checked first.
     */
    fun setSpot() {
        cancelEditMode()
        binding.layoutTimeLineSpot.removeAllViews()
        AppGlobals.travelPlan.planpoints!!.forEachIndexed { viewIndex, planpoint ->
            val spotDetailView = SpotView(context, planpoint)
            // The adjust-time button follows the shared disableControl flag and, when visible,
            // shows the spot's drag mode.
            if (disableControl) {
                spotDetailView.btnPlanAdjustTime.visibility = GONE
            } else {
                spotDetailView.btnPlanAdjustTime.visibility = View.VISIBLE
                spotDetailView.btnPlanAdjustTime.isSelected = spotDetailView.isDragMode
            }
            when (viewIndex) {
                0 -> {
                    spotDetailView.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_inversion))
                    spotDetailView.textSpotNumber.setBackgroundResource(R.drawable.ic_tl_route_start)
                    spotDetailView.textSpotNumber.text = "S"
                }
                // 目的地はここだけで判定
                in AppGlobals.travelPlan.planpoints!!.lastIndex..Int.MAX_VALUE -> {
                    spotDetailView.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_inversion))
                    spotDetailView.textSpotNumber.setBackgroundResource(R.drawable.ic_tl_route_goal)
                    spotDetailView.textSpotNumber.text = "G"
                }
                else -> {
                    spotDetailView.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_main))
                    spotDetailView.textSpotNumber.setBackgroundResource(R.drawable.ic_tl_route_stopover)
                    spotDetailView.textSpotNumber.text = viewIndex.toString()
                }
            }
            addSpot(spotDetailView)
        }

        // 先頭のスポットまでスクロールさせる
        var focusViewIndex = 42
        // Scrolls to the first spot's row, or to row 42 when there are no spots.
        val focusView = binding.layoutTimeLineSpot.getChildAt(0)
        if (focusView is SpotView) {
            focusViewIndex = focusView.getIndex()
        }

        val mainHandler = Handler(Looper.getMainLooper())
        // Posted to the main looper, so the scroll runs on a later pass of the main thread and not
        // during this rebuild.
        mainHandler.post { scrollTo(0, focusViewIndex * spotMinHeight - spotHalfMinHeight + spotStartY) }
    }

    /**
     * Applies the spot chosen in the menu. In add mode it appends the pending point to the end of
     * the list, adds its view and re-sorts so the point takes its place by time; otherwise it
     * updates the tapped point and its view.
     */
    fun setSpotInfo(spotInfo: SpotInfo) {
        val planPoints = AppGlobals.travelPlan.planpoints!!
        if (clickSpotLayoutIndex == -1) {
            val order = planPoints.size
            tempAddPoint.setSpotInfo(spotInfo)
            planPoints.add(order, tempAddPoint)
            val spotDetailView = SpotView(context, tempAddPoint).apply {
                setSpotInfo(planPoints[order])
            }
            addSpot(spotDetailView)
            sortPlanPoints()
            return
        }
        planPoints[clickSpotLayoutIndex].setSpotInfo(spotInfo)
        // 視覚情報も変更
        (binding.layoutTimeLineSpot.getChildAt(clickSpotLayoutIndex) as SpotView)
            .setSpotInfo(planPoints[clickSpotLayoutIndex])
    }

    /**
     * Shows or hides the route layer. Showing it sets the shared disableControl flag, and each
     * spot's adjust-time button stays hidden while controls are disabled.
     */
    fun setTabButtonVisibility(visibility: Int) {
        binding.layoutTimeLineRoute.visibility = visibility
        disableControl = visibility == View.VISIBLE
        repeat(binding.layoutTimeLineSpot.childCount) { index ->
            with(binding.layoutTimeLineSpot.getChildAt(index) as SpotView) {
                if (disableControl) {
                    btnPlanAdjustTime.visibility = GONE
                } else {
                    btnPlanAdjustTime.visibility = View.VISIBLE
                    btnPlanAdjustTime.isSelected = this.isDragMode
                }
            }
        }
    }

    /**
     * Re-times the existing row buttons from the current base date without rebuilding them, ten
     * minutes apart from midnight, so it relies on initTimeLine having created them.
     */
    fun updateCalendar() {
        timeLineStartCalendar.time = TextUtil.parse(
            TextUtil.PATTERN_TRAVEL_PLAN_BASE,
            AppGlobals.travelPlan.baseDate
        )
        timeLineStartCalendar[Calendar.HOUR_OF_DAY] = 0
        timeLineStartCalendar[Calendar.MINUTE] = 0
        timeLineStartCalendar[Calendar.SECOND] = 0
        timeLineStartCalendar[Calendar.MILLISECOND] = 0
        // 基準カレンダーを変更しないようコピーして使用する
        val calendar = CopyUtility.deepCopy(timeLineStartCalendar) as Calendar

        repeat(binding.layoutTimeLineButton.childCount) { index ->
            with(binding.layoutTimeLineButton.getChildAt(index) as TimeLineButton) {
                setTime(calendar)
            }
            calendar.add(Calendar.MINUTE, 10)
        }
    }

    /**
     * Restores the rule that view index, list index and order agree. It pairs each view's point
     * with its drag mode, sorts the pairs by startTime, rebuilds every SpotView with its saved
     * mode, renumbers order from 0 and replaces the global list with a new one.
     */
    private fun sortPlanPoints() {
        // リ・ソート(データ)
        val pair = arrayListOf<Pair<PlanPoint, Boolean>>()
        repeat(binding.layoutTimeLineSpot.childCount) { index ->
            val spotView = binding.layoutTimeLineSpot.getChildAt(index) as SpotView
            pair.add(Pair(spotView.planPoint, spotView.isDragMode))
        }
        // startTime strings are compared as text, not as parsed dates. The sort is stable, so
        // equal times keep their current view order.
        val sortPair = pair.sortedWith { a, b ->
            compareValues(a.first.startTime, b.first.startTime)
        }
        val saveEntity = arrayListOf<PlanPoint>()
        // All old views are discarded, so any SpotView reference held from before no longer points
        // to a displayed child.
        binding.layoutTimeLineSpot.removeAllViews()
        sortPair.forEachIndexed lit@{ viewIndex, p ->
            p.first.order = viewIndex
            saveEntity.add(p.first)
            val spotDetailView = SpotView(context, p.first).apply {
                isDragMode = p.second
            }
            when (viewIndex) {
                0 -> {
                    spotDetailView.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_inversion))
                    spotDetailView.textSpotNumber.setBackgroundResource(R.drawable.ic_tl_route_start)
                    spotDetailView.textSpotNumber.text = "S"
                }
                in sortPair.lastIndex..Int.MAX_VALUE -> {
                    spotDetailView.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_inversion))
                    spotDetailView.textSpotNumber.setBackgroundResource(R.drawable.ic_tl_route_goal)
                    spotDetailView.textSpotNumber.text = "G"
                }
                else -> {
                    spotDetailView.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_main))
                    spotDetailView.textSpotNumber.setBackgroundResource(R.drawable.ic_tl_route_stopover)
                    spotDetailView.textSpotNumber.text = viewIndex.toString()
                }
            }
            addSpot(spotDetailView)
        }
        // Code that kept a reference to the old list will not see this new ordering until it reads
        // planpoints again.
        AppGlobals.travelPlan.planpoints = saveEntity
    }

    /**
     * Decides where a dragged spot lands. It returns true after showing a caution dialog, in which
     * case only the dialog runs the caller's finish step. It returns false after applying the
     * move, leaving the finish step to the caller. Other spots are checked in view order, and the
     * first one whose vertical extent overlaps the dragged spot either blocks the move (if fixed)
     * or becomes the swap target.
     */
    private fun replacementSpot(spot: SpotView, dragFinishAction: (() -> Unit)): Boolean {
        // 再配置先Spotindexの位置
        val newSpotIndex = spot.getIndex(true)
        // Converts the target row to a start in minutes: midnight of the base date plus 10 minutes
        // per row.
        val launchTimeCal = CopyUtility.deepCopy(timeLineStartCalendar) as Calendar
        // Example: row 54 is midnight plus 540 minutes, which is 09:00.
        launchTimeCal.add(Calendar.MINUTE, newSpotIndex * 10)
        val time = launchTimeCal.time.time / 60000

        var type = 0
        // The dragged spot's vertical extent, taken from its centre and half height.
        val newSpotCenterY = spot.getMiddleY()
        val newSpotTop = newSpotCenterY - spot.getHalfH()
        val newSpotBottom = newSpotCenterY + spot.getHalfH()
        val planpoints = AppGlobals.travelPlan.planpoints!!
        var targetOrder = -1
        var targetViewSpot: SpotView? = null

        for (i in 0 until binding.layoutTimeLineSpot.childCount) {
            // 対象のプランを検索します
            targetViewSpot = binding.layoutTimeLineSpot.getChildAt(i) as SpotView
            val childPlanpoint = targetViewSpot!!.planPoint
            // 自分自身は見なくてもよい
            if (childPlanpoint.order == spot.planPoint.order) continue

            // The other spot's extent is also measured with the dragged spot's half height, not
            // its own.
            val centerY = targetViewSpot!!.getMiddleY()
            val top = centerY - spot.getHalfH()
            // 再配置場所と隣り合わせたSpot時間を、かぶっているか？
            if ((top <= newSpotTop && newSpotTop <= centerY + spot.getHalfH())
                ||(newSpotTop <= top && top <= newSpotBottom)
            ) {
                // 時刻固定のSpotと重なったら入れ替え不可
                if (childPlanpoint.startTimeIsFixed == 1) {
                    // Dropping onto a fixed spot shows a caution, and its positive button only
                    // runs the finish step.
                    val activity = context as FragmentActivity
                    val cautionDialog = CautionDialog()
                    cautionDialog.onContentDialogListener = object : OnContentDialogListener {
                        override fun onClose(dialog: DialogInterface?) {
                            val selected = cautionDialog.dialogArguments.getSerializable(
                                CautionDialog.Arguments.CAUTION_DATA.key
                            ) as? CautionDialog.SelectedButtonType
                            when (selected) {
                                // 確認
                                CautionDialog.SelectedButtonType.POSITIVE -> {
                                    // 処理終了
                                    dragFinishAction()
                                }
                                // キャンセル
                                else -> {
                                }
                            }
                        }
                    }
                    cautionDialog.arguments = Bundle().apply {
                        putSerializable(
                            CautionDialog.Arguments.CAUTION_DATA.key,
                            CautionDialogData(
                                message = activity.getString(R.string.caution_message_start_time_is_fixed)
                            )
                        )
                    }
                    (activity as? MainActivity)?.showDialogFragment(cautionDialog)
                    return true
                }
                // 時刻固定ではない、容認できるSpot
                targetOrder = childPlanpoint.order
                // Type 1 marks a swap with this spot; the scan stops at the first overlap.
                type = 1
                break
            }

            // 対象Spotの開始時刻(分)を獲得します
            val launchTime =
                TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, childPlanpoint.startTime).time / 60000
            // Gap範囲にまず入っている時点でアウト
            if (launchTime - neededMinute / 2 <= time && launchTime + childPlanpoint.stayMinutes + (neededMinute / 2) >= time) {
                val activity = context as FragmentActivity
                val cautionDialog = CautionDialog()
                cautionDialog.onContentDialogListener = object : OnContentDialogListener {
                    override fun onClose(dialog: DialogInterface?) {
                        val selected = cautionDialog.dialogArguments.getSerializable(
                            CautionDialog.Arguments.CAUTION_DATA.key
                        ) as? CautionDialog.SelectedButtonType
                        when (selected) {
                            // 確認
                            CautionDialog.SelectedButtonType.POSITIVE -> {
                                dragFinishAction()
                            }
                            // キャンセル
                            else -> {
                            }
                        }
                    }
                }
                cautionDialog.arguments = Bundle().apply {
                    putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key,
                        CautionDialogData(
                            message = activity.getString(R.string.caution_message_spot_need_10min)
                        )
                    )
                }
                (activity as? MainActivity)?.showDialogFragment(cautionDialog)
                return true
            }
        }

        // 時刻固定を解除しておく
        spot.planPoint.startTimeIsFixed = 0
        val spotTab = ViewTimeLineSpotBinding.inflate(LayoutInflater.from(context))
        // 選択状態を解除しておく
        spotTab.imgPin.isSelected = false
        // The dragged point's fixed flag has already been cleared. Type 0 moves the spot to the
        // target row, clamped to 0..MAX_LINES, so -2 becomes 0 and 300 becomes 287. Type 1 swaps
        // the spot details between the two list entries through setPlanPointSpotInfo, using a copy
        // of the dragged entry as a buffer, and swaps the two views' drag modes. Both entries are
        // indexed by order, which must equal the list index.
        if (type == 0) {
            // GAP型の場合の処理
            spot.adjustTimeLine(
                if (newSpotIndex < 0) {
                    0
                } else if (newSpotIndex > MAX_LINES) {
                    MAX_LINES
                } else {
                    newSpotIndex
                }
            )
        } else {
            // Spot 切り替え型の場合の処理
            // データを入れ替えるだけでいい
            // 自分のデータ order を保存
            val order = spot.planPoint.order
            // 自分のeintityをバッファに保存(複数ビューの同じ参照をさけるため)
            val privateBackup = CopyUtility.deepCopy(planpoints[order]) as PlanPoint
            // spotのモードをバッファに保存(スポットに発動者とターゲット者でモードが2つ以上ONになる可能性があるので最後に再設定)
            val isPinMode = spot.isDragMode

            // 自身のデータに入れ替え先のデータを設定
            planpoints[order].setPlanPointSpotInfo(planpoints[targetOrder])
            // 自身のモードに入れ替え先ビューのモードを設定
            spot.isDragMode = targetViewSpot!!.isDragMode

            // データ上の入れ替え先に自分のデータを設定
            planpoints[targetOrder].setPlanPointSpotInfo(privateBackup)
            // ビュー上の入れ替え先にバッファに保存した自分のモードを設定
            targetViewSpot!!.isDragMode = isPinMode
        }

        // false tells the caller to run the finish step itself.
        return false
    }

    /**
     * State shared by every TimeLineLayout instance.
     */
    companion object {
        /**
         * Index of the last of the 288 rows.
         */
        const val MAX_LINES = 287
        /**
         * Midnight of the plan's base date, set in place by initTimeLine and updateCalendar; other
         * code copies it before adding minutes.
         */
        val timeLineStartCalendar: Calendar = Calendar.getInstance()

        // 編集モード中を管理します
        var editModeSpotView: SpotView? = null
        /**
         * Clears the drag mode of the spot in edit mode and forgets that spot. Returns true only
         * when there was such a spot, and callers use that result to swallow a tap.
         */
        fun cancelEditMode(): Boolean {
            return if (editModeSpotView != null) {
                editModeSpotView?.isDragMode = false
                editModeSpotView = null
                true
            } else {
                false
            }
        }

        // コントロールを無効にするモードを管理
        var disableControl = false
    }
}
