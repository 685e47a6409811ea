/*
 * Shows the travel plan's points as a vertical list of rows in a scroll view and keeps two
 * containers in step with the global plan-point list. layoutSpotListBase holds one
 * SpotListSpotView per point, and layoutRouteListBase holds one SpotListRouteTimeView at the same
 * index. Adding, deleting, editing and drag reordering change the global list and the views
 * together, then renumber the rows through setSpotNumber and report the change through
 * onChangedSpotListener. setCalcRouteResponse switches the rows to a route-result display with leg
 * times, waits and next-day dates, and initMode switches them back to the editable display. A tap
 * stores the row in clickSpotLayoutIndex so that setPlanPoint, setSpotInfo and onCloseSpotEditMenu
 * later act on that same row.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView

import androidx.fragment.app.FragmentActivity

import java.util.Calendar

import kotlin.math.max

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuExtension
import jp.co.welvevik.ipc_mf18p.databinding.LayoutTravelPlanEditSpotListBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.CalcRouteResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.ResUtil
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/**
 *スポット一覧クラス
 */
@SuppressLint("ClickableViewAccessibility")
class SpotListLayout : ScrollView, TravelPlanSpotEditMenuExtension {
    /** バインディングクラス */
    private val binding = LayoutTravelPlanEditSpotListBinding.inflate(LayoutInflater.from(context), this, true)
    /** スポットリスト変更リスナー */
    var onChangedSpotListener: TravelPlanEditContent.OnChangedSpotListener = object : TravelPlanEditContent.OnChangedSpotListener {
        // The default listener does nothing, so change notifications are dropped until a caller
        // assigns its own listener.
        override fun onChangedSpot() { }
    }
    /** スポットリスト押下されたレイアウトインデックス */
    private var clickSpotLayoutIndex = 0
    /** ドラックView */
    var dragView: View? = null
    /** ドラック時Bitmap */
    private var dragBitmap: Bitmap? = null
    /** ドラック状態 */
    private var isDragging = false
    /** ドラックY座標 */
    private var dragY = 0
    /** ドラック時スクロール量*/
    private val smoothScrollAmountAtEdge = resources.getDimensionPixelSize(R.dimen.spot_min_h)/3
    /** ドラック時スポットリストの左位置 */
    private val spotLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55f, resources.displayMetrics)
    /** 1分空けのステータス */
    var maxStayDiffMin = 0

    /** コンストラクタ */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * スポット追加
     * @param startMinute 初期開始時間
     * @param stayMinute 初期滞在時間
     */
    fun addSpot(startMinute: Int = 0, stayMinute: Int = 0) {

        // The global plan-point list must already exist, because the !! throws otherwise. Its size
        // before insertion drives both the limit check and the insert position.
        val planPoints = AppGlobals.travelPlan.planpoints!!
        val addIndex = planPoints.size
        // Because of as?, a context that is not a MainActivity skips the tracking and the caution
        // dialog, but the spot is still added.
        val activity = context as? MainActivity

        // スポット数上限チェック
        if (addIndex < TravelPlanEditContent.MAX_SPOT) {
            // トラッキングイベント(ドライブプラン：プラン編集 スポット追加)
            if (activity != null) {
                activity.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_PLAN_EDIT_ADD_SPOT)
            }

            // 開始時間を取得
            val startTimeCalender = CopyUtility.deepCopy(TravelPlanEditContent.firstPositionCalendar) as Calendar
            // The start is the first-position calendar value returned by deepCopy, shifted by
            // startMinute and formatted as plan-start text; e.g. startMinute 90 on a 09:00 base
            // gives 10:30.
            startTimeCalender.add(Calendar.MINUTE, startMinute)
            val startTime = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, startTimeCalender.time)

            // プランポイントを作成
            val planPoint = PlanPoint()
            planPoint.startTime = startTime
            planPoint.stayMinutes = stayMinute

            // スポットビューを作成
            val spotListSpotView = SpotListSpotView(context)
            // スポット名を一時的に設定
            val number = setTempSpotName(spotListSpotView, addIndex, 1, true)
            // number comes from setTempSpotName with max 1. An empty list inserts at 0 as the
            // start, a list of one appends at 1 as the goal, and a longer list inserts at size -
            // 1, just before the current goal; e.g. with S, 1, G (size 3) the new point goes to
            // index 2 labelled as via 2, and the goal moves to 3. The model and the views are
            // inserted at the same index so they stay aligned.
            planPoints.add(number, planPoint)
            // スポット一覧に追加
            addSpot(number, spotListSpotView)
            // スポット情報を設定
            spotListSpotView.setSpotInfo(planPoint)

        } else {
            // At MAX_SPOT points nothing is added; only a caution message is shown.
            val cautionDialog = CautionDialog()

            val args = Bundle()
            // The message is null when the context is not a MainActivity, and in that case the
            // dialog is not shown either.
            val data = CautionDialogData(
                message = activity?.getString(R.string.caution_message_add_spot_over)
            )
            args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, data)
            cautionDialog.arguments = args

            if (activity != null) {
                activity.showDialogFragment(cautionDialog)
            }
        }
    }

    /**
     * スポット編集メニューを閉じた時の呼び出し処理
     * @param activity アクティビティ
     * @param selectType 選択タイプ
     * @param arguments 投入値
     */
    fun onCloseSpotEditMenu(activity: MainActivity, selectType: TravelPlanSpotEditMenuContent.SelectType, arguments: Bundle?) {
        // Passes the extension's handler a delete action that reuses the tapped row's own delete
        // listener. A delete chosen from the edit menu therefore runs the same view, model and
        // numbering updates as the row's delete button.
        onCloseSpotEditMenu(activity, selectType, arguments) {
            /** 削除処理 */
            val spotView = binding.layoutSpotListBase.getChildAt(clickSpotLayoutIndex) as SpotListSpotView
            // clickSpotLayoutIndex is the row last opened by the spot tap listener; the cast
            // expects a spot row to still be at that index.
            spotView.deleteClickListener?.onClick(spotView)
        }
    }

    /** スポットを追加 */
    private fun addSpot(planIndex: Int, spotListSpotView: SpotListSpotView) {
        // スポット表示を作成
        spotListSpotView.initTimeLine()

        //　指定位置に挿入
        binding.layoutSpotListBase.addView(spotListSpotView, planIndex)

        // 所要時間のプランを順番に作成
        val spotListRouteTimeView = SpotListRouteTimeView(context)
        // Each spot view is paired with a route-time view at the same index. The delete listener
        // below captures this pair so both are removed together.
        binding.layoutRouteListBase.addView(spotListRouteTimeView, planIndex)

        // This cast has no check: the layout must live in a FragmentActivity, or the cast throws
        // here.
        val activity = context as FragmentActivity

        // スポット押下処理
        spotListSpotView.addSpotClickListener = View.OnClickListener { _ ->
            // 詳細を開く
            val content = TravelPlanSpotEditMenuContent()
            val args = Bundle()
            // プラン地点のインデックスを取得
            val planIndex = binding.layoutSpotListBase.indexOfChild(spotListSpotView)
            // プランポイントを取得
            val planPoint = AppGlobals.travelPlan.planpoints!![planIndex]
            // The index is looked up at tap time instead of being captured, because drag
            // reordering and deletions move the row after the listener is created. The model entry
            // at that index is passed to the menu.
            args.putSerializable(TravelPlanSpotEditMenuContent.Arguments.PLAN_POINT.key, planPoint)
            // スポットリストからの詳細か
            args.putBoolean(TravelPlanSpotEditMenuContent.Arguments.IS_SPOT_LIST.key, true)
            content.arguments = args
            // 選択インデックスを保存
            clickSpotLayoutIndex = binding.layoutSpotListBase.indexOfChild(spotListSpotView)
            // ダイアログを開く
            val mainActivity = activity as? MainActivity
            // clickSpotLayoutIndex, stored just above, is how setPlanPoint, setSpotInfo and
            // onCloseSpotEditMenu later find this row, so it is set before the menu opens.
            mainActivity?.stackFragmentNoneAnimation(content)
        }

        // 開始/翌日時間を設定、終了時間を変更のタッチイベント処理
        spotListSpotView.changeTimeClickListener = View.OnClickListener { _ ->
            // 開始時間/滞在時間を取得
            val planIndex = binding.layoutSpotListBase.indexOfChild(spotListSpotView)
            // As in the tap listener, the point is fetched by the row's current position.
            val planPoint = AppGlobals.travelPlan.planpoints!![planIndex]

            // 開始/翌日時間、完了日時を変更のダイアログを開く
            val timeEditContent = TravelPlanTimeEditContent()
            // スポット名を設定
            timeEditContent.spotName = spotListSpotView.textSpotName.text.toString()
            // プランポイントを設定
            timeEditContent.planPoint = planPoint
            // ダイアログ終了リスナー設定
            timeEditContent.onContentDialogListener = object : OnContentDialogListener {
                // Runs when the time dialog closes. Empty dialogArguments or a missing START_TIME
                // leaves the point unchanged.
                override fun onClose(dialog: DialogInterface?) {
                    if (timeEditContent.dialogArguments.size() > 0) {
                        timeEditContent.dialogArguments.getString(TravelPlanTimeEditContent.Arguments.START_TIME.key)?.let { startTime ->
                            // 所要時間を修正
                            val stayMinutes = timeEditContent.dialogArguments.getInt(TravelPlanTimeEditContent.Arguments.STAY_MINUTES.key)
                            // STAY_MINUTES defaults to 0 when absent, and the fixed flag defaults
                            // to false.
                            val startTimeIsFixed = timeEditContent.dialogArguments.getBoolean(TravelPlanTimeEditContent.Arguments.START_TIME_IS_FIXED.key, false)

                            // 開始時間を設定
                            val startTimeCalender = Calendar.getInstance()
                            // The dialog returns its start time in the finish-date format. It is
                            // parsed, then rewritten in the plan-start format stored on PlanPoint.
                            startTimeCalender.time = TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE, startTime)
                            planPoint.startTime = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, startTimeCalender.time)

                            // 滞在時間を修正
                            planPoint.stayMinutes = stayMinutes
                            // 開始時間固定設定
                            if (startTimeIsFixed) {
                                // startTimeIsFixed is an Int flag, 1 for fixed and 0 for free;
                                // replacementSpot also reads it.
                                planPoint.startTimeIsFixed = 1
                            } else {
                                planPoint.startTimeIsFixed = 0
                            }
                            // After the row is updated, initMode(true) returns every row to the
                            // editable display and the listener is told the plan changed.
                            spotListSpotView.setSpotInfo(planPoint)
                            //　全てを押せる状態にする
                            initMode(true)
                            // プランを変更変更したことを通知
                            onChangedSpotListener.onChangedSpot()
                        }
                    }
                }
            }

            // ダイアログを開く
            val mainActivity = activity as? MainActivity
            mainActivity?.showDialogFragment(timeEditContent)
        }

        // 削除処理
        spotListSpotView.deleteClickListener = View.OnClickListener { _ ->
            // ステータスを元に戻す
            initMode()
            // initMode runs first so the rows leave any route-result display; the index is then
            // read from the row's current position.
            val planIndex = binding.layoutSpotListBase.indexOfChild(spotListSpotView)
            val planPoint = AppGlobals.travelPlan.planpoints!![planIndex]
            // Removes the row, its paired route view and the model point, then relabels and
            // renumbers the remaining rows.
            deleteSpot(spotListSpotView, spotListRouteTimeView, planPoint)
            // プランを変更変更したことを通知
            onChangedSpotListener.onChangedSpot()
        }

        // 時間固定処理
        spotListSpotView.changeFixedClickListener = View.OnClickListener { view ->
            val planIndex = binding.layoutSpotListBase.indexOfChild(spotListSpotView)
            val planPoint = AppGlobals.travelPlan.planpoints!![planIndex]

            // The visibility of the tapped view decides the flag: visible sets fixed (1), and
            // anything else clears it (0).
            if (view.visibility == View.VISIBLE) {
                planPoint.startTimeIsFixed = 1
            } else {
                planPoint.startTimeIsFixed = 0
            }

            //　全てを押せる状態にする
            initMode(true)
            // プランを変更変更したことを通知
            onChangedSpotListener.onChangedSpot()
        }

        // スポット番号を設定
        setSpotNumber()
    }

    /**  スポット削除 */
    private fun deleteSpot(spot: SpotListSpotView, spotListRouteTimeView: SpotListRouteTimeView, planPoint: PlanPoint) {
        // ビューを削除
        binding.layoutSpotListBase.removeView(spot)
        // Both containers lose the entry at the same position, which keeps their indexes aligned
        // with the model list.
        binding.layoutRouteListBase.removeView(spotListRouteTimeView)
        // プランから削除
        val planpoints = AppGlobals.travelPlan.planpoints!!
        // MutableList.remove drops the first element equal to planPoint.
        planpoints.remove(planPoint)
        // 削除で順番が変わることがあるので未指定の場合は一時的な名前を設定
        for ((index, point) in planpoints.withIndex()) {
            // Unnamed points get their placeholder recomputed for their new position, with max set
            // to the new last index so the last row is labelled as the goal. E.g. deleting index 2
            // of five points makes the old index 4 row index 3, the new goal, and relabels the old
            // index 3 row as via 2.
            if (point.name == null) {
                val view = binding.layoutSpotListBase.getChildAt(index)
                if (view is SpotListSpotView) {
                    setTempSpotName(view, index, planpoints.lastIndex, false)
                }
            }
        }
        // スポット番号を設定
        setSpotNumber()
    }

    /** Viewからビットマップを取得 */
    private fun getBitmapFromView(view: View): Bitmap {
        // view.width and view.height must be non-zero, so the view must already be laid out;
        // Bitmap.createBitmap rejects a zero size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Renders the view's current content into the ARGB_8888 bitmap through a canvas that wraps
        // it.
        view.draw(canvas)
        return bitmap
    }

    /**
     *  スクロール処理
     * @param y Y座標
     * @param itemHeight アイテム縦幅
     */
    private fun handleScroll(y: Int, itemHeight: Int): Boolean {
        // top is the scroll offset, scrollBottom the visible extent and maxScroll the full content
        // height, all in the same content coordinates as y.
        val top = computeVerticalScrollOffset()
        val height = this.height
        val scrollBottom = computeVerticalScrollExtent()
        val maxScroll = computeVerticalScrollRange()

        // relativeY turns the content position into a position within the visible area, so it can
        // be compared with the view height.
        val relativeY = y - top
        // 上端
        if (y <= top && top > 0) {
            // Scrolls up by a third of spot_min_h when the dragged bar reaches the top of the
            // visible area and there is still content above.
            smoothScrollBy(0, -smoothScrollAmountAtEdge)
            return true
        }
        // 下端
        if (relativeY + itemHeight >= height && top + scrollBottom < maxScroll) {
            // Scrolls down when the bar's bottom edge reaches the visible bottom and content
            // remains below. E.g. with height 800, top 200, y 900 and itemHeight 120, relativeY +
            // itemHeight is 820, so it scrolls if 200 + extent is below the range.
            smoothScrollBy(0, smoothScrollAmountAtEdge)
            return true
        }

        // Returns true only when a scroll was started. The drag handler ignores the result but
        // calls this on every location event, so scrolling repeats while the finger stays at an
        // edge.
        return false
    }

    /** 画面初期化 */
    fun initMode(isEnabledDelete: Boolean = false) {
        // Both containers are expected to hold the same number of children, because each route
        // view is fetched by the spot's index with a cast that does not allow null.
        for(index in 0 until binding.layoutSpotListBase.childCount) {
            val spot = binding.layoutSpotListBase.getChildAt(index) as SpotListSpotView
            val route = binding.layoutRouteListBase.getChildAt(index) as SpotListRouteTimeView
            // 移動操作モードをオフ
            spot.layoutMoveTouch.visibility = View.VISIBLE
            // ペジャー内の削除操作モードをオフ
            spot.btnPagerDeleteControl.visibility = GONE
            // 削除状態をリセット
            if (isEnabledDelete) {
                // With isEnabledDelete, each row's delete state is set from whether its delete
                // clue image is visible. The default call leaves delete states untouched.
                spot.setDelete(spot.imgDeleteClue.visibility == View.VISIBLE)
            }

            // 翌日日付を非表示
            spot.layoutNextDayDateBase.visibility = GONE
            // Route rows and next-day dates belong only to the route-result display from
            // setCalcRouteResponse, so they are hidden here.
            route.layoutRoute.visibility = GONE
            route.layoutNextDayDate.visibility = GONE
        }

        // The whole route container is hidden too, and it only shows again when
        // setCalcRouteResponse makes it visible.
        binding.layoutRouteListBase.visibility = GONE
    }

    /** タイムライン初期化 */
    fun initTimeLine(btnAddSpotList: Button) {
        // 製スポットボタンクリックイベント
        btnAddSpotList.setOnClickListener {
            (context as? MainActivity)?.tapPrevention()

            // スポットを追加
            initMode()
            // Leaves the route-result display before adding. The change is reported after addSpot
            // whether it added a point or showed the caution dialog.
            addSpot()
            // プランを変更変更したことを通知
            onChangedSpotListener.onChangedSpot()
        }

        // ドラックアンドドロップ処理
        var isFirstDragging = false
        // isFirstDragging, declared above, is captured by this listener. It records that a swap
        // happened, so the floating bitmap is recaptured on the next location event.
        binding.layoutSpotListBase.setOnDragListener { _, dragEvent ->


            val dragView = if (dragEvent.localState != null) dragEvent.localState else dragView
            // The event's local state names the dragged handle, and the dragView property is the
            // fallback when the local state is null. touchY is in layoutSpotListBase coordinates.
            val touchY = dragEvent.y.toInt()

            // The local dragView shadows the property; the property is reached as this.dragView in
            // the drop and end branches.
            @Suppress("NAME_SHADOWING")
            when (dragView) {
                is FrameLayout -> {
                    // Only drags started from a layout_move_spot_base frame are handled; any other
                    // view falls through to false.
                    if (dragView.id == R.id.layout_move_spot_base) {
                        var dragSpotParent = dragView.parent
                        // Walks up the parents to find the SpotListSpotView that owns the handle.
                        // Every branch of the action switch returns, so the loop only continues
                        // past ancestors that are not spot rows.
                        while (dragSpotParent != null) {
                            if (dragSpotParent is SpotListSpotView) {
                                val dragSpotListSpotView = dragSpotParent

                                when (dragEvent.action) {
                                    DragEvent.ACTION_DRAG_STARTED -> {
                                        // Returning true on start registers this listener for the
                                        // later location, drop and end events.
                                        dragBitmap = getBitmapFromView(dragView)
                                        return@setOnDragListener true
                                    }

                                    DragEvent.ACTION_DRAG_LOCATION -> {
                                        if (isFirstDragging) {
                                            // After a swap, setSpotNumber has renumbered and
                                            // refreshed the rows, so the snapshot is taken again.
                                            dragBitmap = getBitmapFromView(dragView)
                                            isFirstDragging = false
                                        }
                            
                                        // Centres the floating bar on the finger; e.g. touchY 500
                                        // with a 100 px handle draws the bar from y 450.
                                        dragY = touchY - dragView.layoutParams.height / 2 // 指の上にバー
                            
                                        if (!isDragging) {
                                            // The real handle is hidden on the first location
                                            // event only, leaving the bitmap drawn in dispatchDraw
                                            // as the visible copy.
                                            dragView.visibility = INVISIBLE // ドラッグ中は非表示
                                            isDragging = true
                                        }
                            
                                        // Requests a redraw so dispatchDraw paints the bitmap at
                                        // the new dragY.
                                        invalidate()

                                        // Position of the dragged row before any swap in this
                                        // event; both neighbour checks use it.
                                        val currentIndex = binding.layoutSpotListBase.indexOfChild(dragSpotListSpotView)
                                                    
                                        // 上に移動
                                        if (currentIndex > 0) {
                                            val upperView = binding.layoutSpotListBase.getChildAt(currentIndex - 1) as SpotListSpotView
                                            // Swaps upward once the finger passes the upper row's
                                            // midpoint; e.g. an upper row at top 200 with height
                                            // 120 has its midpoint at 260, so touchY 250 swaps.
                                            val upperViewHalfHeight = upperView.top + upperView.height / 2 // 上のアイテムのY座標の中央
                                            if (touchY < upperViewHalfHeight) {
                                                replacementSpot(dragSpotListSpotView, upperView)
                                                isFirstDragging = true
                                            }
                                        }
                                        
                                        // 下に移動
                                        if (currentIndex < binding.layoutSpotListBase.childCount - 1) {
                                            val lowerView = binding.layoutSpotListBase.getChildAt(currentIndex + 1) as SpotListSpotView
                                            val lowerViewHalfHeight = lowerView.top + lowerView.height / 2 // 下のアイテムのY座標の中央
                                            if (touchY > lowerViewHalfHeight) {
                                                // The same midpoint rule applies downward.
                                                // isFirstDragging is set whether or not
                                                // replacementSpot actually swapped, since that
                                                // method returns early for a target with a fixed
                                                // start time.
                                                replacementSpot(dragSpotListSpotView, lowerView)
                                                isFirstDragging = true
                                            }
                                        }

                                        // Auto-scrolls when the bar nears the top or bottom of the
                                        // visible area.
                                        handleScroll(dragY, dragView.layoutParams.height)
                            
                                        return@setOnDragListener true
                                    }

                                    // Returning true keeps the drag alive when it leaves the list.
                                    DragEvent.ACTION_DRAG_EXITED -> return@setOnDragListener true
                                    DragEvent.ACTION_DROP -> {
                                        // On drop the handle is shown again, and the floating
                                        // bitmap and the dragView property are cleared, so
                                        // dispatchDraw stops painting the bar.
                                        dragView.visibility = VISIBLE
                                        isDragging = false

                                        dragBitmap = null // バーの画像をクリア
                                        this.dragView = null // 指の上に表示するビュー

                                        invalidate()
                                        return@setOnDragListener true
                                    }

                                    DragEvent.ACTION_DRAG_ENDED -> {
                                        // DRAG_ENDED repeats the drop cleanup, since it is
                                        // delivered whether or not a drop was accepted, and it
                                        // also records the reorder tracking event.
                                        dragView.visibility = VISIBLE
                                        isDragging = false

                                        // トラッキングイベント(ドライブプラン：プラン編集 スポット並び替え)
                                        (context as? MainActivity)?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_MOVE_SPOT)
                                        
                                        dragBitmap = null // バーの画像をクリア
                                        this.dragView = null // 指の上に表示するビュー

                                        invalidate()
                                        return@setOnDragListener false
                                    }

                                    else -> return@setOnDragListener false
                                }
                            }

                            dragSpotParent = dragSpotParent.parent
                        }
                    }
                }
            }

            // Events for other views, or for handles not inside a spot row, return false.
            false // 他の操作はシステムに処理がいく -> View側にはいかない
        }

        // 初期表示ラインを非表示
        binding.layoutRouteListBase.visibility = GONE
    }

    /**
     * 計算結果に基づいた情報を設定
     * @param calcRouteResponse 計算結果
     */
    fun setCalcRouteResponse(calcRouteResponse: CalcRouteResponse) {
        // Reset before the loop so the maximum covers only this response.
        maxStayDiffMin = 0
        val planPoints = AppGlobals.travelPlan.planpoints!!

        // Expects driveplan to have an entry for every row and summary.sectionTime to have one for
        // every leg between rows. A shorter list or a null field throws.
        for(index in 0 until binding.layoutSpotListBase.childCount) {
            val spotListSpotView = binding.layoutSpotListBase.getChildAt(index) as SpotListSpotView
            val spotListRouteTimeView = binding.layoutRouteListBase.getChildAt(index) as SpotListRouteTimeView

            // 開始時間を表示
            val stayingStartTime = calcRouteResponse.driveplan!![index].stayingStartTime!!
            // The date and time strings are joined into one text, which is parsed below with the
            // calculation start format.
            val stayingStartTimeText = stayingStartTime.date + stayingStartTime.time

            // 滞在時間を表示
            val latencyTime = calcRouteResponse.driveplan!![index].stayingTime!!

            // Each row switches to the result display: no delete, move handle hidden and pager
            // delete control shown. initMode later reverses this.
            spotListSpotView.setDelete(false)
            spotListSpotView.setSpotInfo(planPoints[index])
            spotListSpotView.layoutMoveTouch.visibility = GONE
            spotListSpotView.btnPagerDeleteControl.visibility = VISIBLE

            // 所要時間の設定
            if (index < binding.layoutSpotListBase.childCount - 1) {
                //　全てを押せない状態にする
                spotListRouteTimeView.layoutRoute.visibility = VISIBLE

                // 出発日を表示
                val departureDateTime = Calendar.getInstance()
                // The point's start is parsed and its NEXT_DAY text kept. Then stayingTime minutes
                // are added to get the departure, whose NEXT_DAY text is kept separately; e.g. a
                // 23:30 start with a 45 minute stay departs at 00:15.
                departureDateTime.time = TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC, stayingStartTimeText)
                val departureNextDayDate = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_NEXT_DAY, departureDateTime.time)
                departureDateTime.add(Calendar.MINUTE, latencyTime.toInt())
                val departureNextDateText = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_NEXT_DAY, departureDateTime.time)

                // 所要時間を表示
                val sectionTime = calcRouteResponse.summary!!.sectionTime!![index].toInt()
                // sectionTime is divided by 60, and any remainder rounds up by one minute; e.g.
                // 125 gives 2, then 3, while 120 stays 2.
                var sectionMin = sectionTime / 60

                // 1分未満の場合は1分に切り上げる
                if (sectionTime % 60 != 0) {
                    sectionMin += 1
                }

                // An hour or more uses the hour/minute string; e.g. 135 minutes is shown as 2 and
                // 15.
                if (sectionMin >= 60) {
                    spotListRouteTimeView.textSectionTime.text = context.getString(R.string.departure_hour_minute2, sectionMin / 60, sectionMin % 60)
                } else {
                    spotListRouteTimeView.textSectionTime.text = context.getString(R.string.departure_minute, sectionMin)
                }

                // 次地点の到着時間を表示
                departureDateTime.add(Calendar.MINUTE, sectionMin)
                // departureDateTime now holds departure plus travel time, the earliest possible
                // arrival. The next driveplan entry gives the actual start at that point.
                val nextDrivePlan = calcRouteResponse.driveplan!![index + 1]
                val arrivalStartTime = nextDrivePlan.stayingStartTime!!
                val nextArrivalTimeText = arrivalStartTime.date + arrivalStartTime.time
                val arrivalStartTimeDate = TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC, nextArrivalTimeText)

                // 1分空けの有無（初期値は非表示）
                spotListRouteTimeView.imgLatencyTime.visibility = GONE
                // The wait indicators start hidden on every pass, since the same route views are
                // updated by each response.
                spotListRouteTimeView.textLatencyTime.visibility = GONE

                // 待機時間を表示
                val intervalTime = arrivalStartTimeDate.time - departureDateTime.time.time
                // The gap between the actual and the earliest arrival is truncated to whole
                // minutes; e.g. 10:40 against 10:28 gives 12. A zero or negative gap keeps the
                // indicators hidden, though the text below is still set.
                var intervalMin = (intervalTime / 1000).toInt() / 60
                if (intervalMin > 0) {
                    spotListRouteTimeView.imgLatencyTime.visibility = VISIBLE
                    spotListRouteTimeView.textLatencyTime.visibility = VISIBLE
                }
                // maxStayDiffMin keeps the largest value of the next point's stayingTime plus the
                // wait over all legs; e.g. a 30 minute stay after a 10 minute wait gives 40.
                maxStayDiffMin = max(maxStayDiffMin, nextDrivePlan.stayingTime!!.toInt() + intervalMin)
                if (intervalMin >= 60) {
                    spotListRouteTimeView.textLatencyTime.text = context.getString(R.string.departure_hour_minute2_plan_a, intervalMin / 60, intervalMin % 60)
                } else {
                    spotListRouteTimeView.textLatencyTime.text = context.getString(R.string.departure_minute_plan_a, intervalMin)
                }

                // 翌日日付を非表示
                spotListRouteTimeView.layoutNextDayDate.visibility = GONE
                // 次地点の翌日の日付を表示
                val nextDayText = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_NEXT_DAY, TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC, nextArrivalTimeText)

                // プランの翌日日付と一致しない場合は表示
                if ((departureNextDateText != departureNextDayDate) || (departureNextDateText != nextDayText)) {
                    // The next-day date is shown when the stay crosses into a new NEXT_DAY text,
                    // or when the next arrival's text differs from the departure's. The next row
                    // then shows its own next-day marker too.
                    spotListRouteTimeView.textNextDayDate.text = nextDayText
                    spotListRouteTimeView.layoutNextDayDate.visibility = VISIBLE

                    // 次地点の翌日日付を表示
                    val spotView = binding.layoutSpotListBase.getChildAt(index + 1) as SpotListSpotView
                    spotView.layoutNextDayDateBase.visibility = VISIBLE
                }

            } else {
                //　全てを押せない状態にする
                spotListRouteTimeView.layoutRoute.visibility = GONE
                // The last row has no following leg, so its route parts stay hidden.
                spotListRouteTimeView.layoutNextDayDate.visibility = GONE
            }
        }

        // ラインを表示
        binding.layoutRouteListBase.visibility = VISIBLE
    }

    /**
     * プランを設定
     * @param planPoint プランポイント
     */
    fun setPlanPoint(planPoint: PlanPoint) {
        // Copies only the name, the memo and the fixed flag from the edited point into the entry
        // at clickSpotLayoutIndex, the row last tapped, then refreshes that row.
        val planPoints = AppGlobals.travelPlan.planpoints!!
        planPoints[clickSpotLayoutIndex].let {
            it.name = planPoint.name
            it.memo = planPoint.memo
            it.startTimeIsFixed = planPoint.startTimeIsFixed
            val spotview = binding.layoutSpotListBase.getChildAt(clickSpotLayoutIndex) as SpotListSpotView
            spotview.setSpotInfo(it)
            //　全てを押せる状態にする
            initMode(true)
        }
    }

    /** スポットを表示 */
    fun setSpot() {

        // スポットを初期化
        binding.layoutSpotListBase.removeAllViews()
        // Full rebuild: both containers are emptied and refilled from the model list in order, so
        // initMode here only hides the route container.
        binding.layoutRouteListBase.removeAllViews()
        //　全てを押せる状態にする
        initMode()

        val planPoints = AppGlobals.travelPlan.planpoints!!
        for ((index, planPoint) in planPoints.withIndex()) {
            val spot = SpotListSpotView(context)
            // Each private addSpot call also renumbers the rows added so far. Indexes stay valid
            // because the model list is already complete.
            addSpot(index, spot)
            // スポット情報を設定
            spot.setSpotInfo(planPoint)

            // スポット名が未指定の場合は一時的な名前を設定
            if (spot.textSpotName.text.isNullOrEmpty()) {
                // A row whose name text is empty after setSpotInfo gets a placeholder by position,
                // and the last index is labelled as the goal.
                setTempSpotName(spot, index, planPoints.lastIndex, false)
            }
        }

        // スポット番号を設定
        setSpotNumber()
    }

    /**
     * スポット情報を設定
     * @param spotInfo スポット情報
     */
    fun setSpotInfo(spotInfo: SpotInfo) {

        // Writes the chosen spot into the model entry of the row last tapped, then refreshes that
        // row from the model.
        val planPoints = AppGlobals.travelPlan.planpoints!!
        // スポット情報を設定
        planPoints[clickSpotLayoutIndex].setSpotInfo(spotInfo)

        // 表示にも反映
        val spot = binding.layoutSpotListBase.getChildAt(clickSpotLayoutIndex) as SpotListSpotView
        spot.setSpotInfo(planPoints[clickSpotLayoutIndex])
        //　全てを押せる状態にする
        initMode(true)
    }

    /**
     * スタート地点にデフォルト名を設定
     * @param spotName スポット名
     */
    fun setStartSpotDefaultName(spotName: String? = null) {
        (binding.layoutSpotListBase.getChildAt(0) as? SpotListSpotView)?.textSpotName?.text = spotName ?: context.getString(R.string.travel_plan_start_unspecified)
    }

    /**
     * スポット入れ替え
     * @param dragSpotListSpotView ドラックスポットView
     * @param spotListSpotView ドラック移動対象スポットView
     */
    private fun replacementSpot(dragSpotListSpotView: SpotListSpotView, spotListSpotView: SpotListSpotView) {
        // Both indexes are read before any view moves. If the target point has a fixed start time
        // the method returns with nothing changed; otherwise the dragged point's fixed flag is
        // cleared before the data swap.
        val dragIndex = binding.layoutSpotListBase.indexOfChild(dragSpotListSpotView)
        val index = binding.layoutSpotListBase.indexOfChild(spotListSpotView)
        val planPoints = AppGlobals.travelPlan.planpoints!!

        // 開始時間固定の場合は移動しない
        if (planPoints[index].startTimeIsFixed == 1) return

        // 開始時間固定を解除
        planPoints[dragIndex].startTimeIsFixed = 0

        // スポット情報を入れ替える
        val planPoint = CopyUtility.deepCopy(planPoints[dragIndex]) as PlanPoint
        // The list keeps its PlanPoint objects in place and exchanges their data through
        // setPlanPointSpotInfo. The dragged entry is copied first because it is overwritten before
        // its data is written to the target.
        planPoints[dragIndex].setPlanPointSpotInfo(planPoints[index])
        planPoints[index].setPlanPointSpotInfo(planPoint)

        // 時間表示も入れ替え
        val dragRouteTimeLayout = binding.layoutRouteListBase.getChildAt(dragIndex) as SpotListRouteTimeView
        // Route views move with their spot rows, so each pair keeps sharing an index.
        val routeTimeLayout = binding.layoutRouteListBase.getChildAt(index) as SpotListRouteTimeView

        // 一旦親Viewから削除
        binding.layoutSpotListBase.removeView(dragSpotListSpotView)
        // Both views are detached before being reinserted, so the second insert index stays valid.
        binding.layoutSpotListBase.removeView(spotListSpotView)
        binding.layoutRouteListBase.removeView(dragRouteTimeLayout)
        binding.layoutRouteListBase.removeView(routeTimeLayout)

        // 入れ替え
        if (index < dragIndex) {
            // The lower index is filled first so positions come out right; e.g. dragging 3 over 2
            // in 0..4 leaves 0,1,4, then the dragged row goes to 2 and the target to 3.
            binding.layoutSpotListBase.addView(dragSpotListSpotView, index)
            binding.layoutSpotListBase.addView(spotListSpotView, dragIndex)
            binding.layoutRouteListBase.addView(dragRouteTimeLayout, index)
            binding.layoutRouteListBase.addView(routeTimeLayout, dragIndex)
        } else {
            // Moving down, the target goes first to the drag's old, lower index and the dragged
            // row goes after it; e.g. dragging 2 over 3 gives 0,1,T,D,4.
            binding.layoutSpotListBase.addView(spotListSpotView, dragIndex)
            binding.layoutSpotListBase.addView(dragSpotListSpotView, index)
            binding.layoutRouteListBase.addView(routeTimeLayout, dragIndex)
            binding.layoutRouteListBase.addView(dragRouteTimeLayout, index)
        }

        // 未指定の場合は一時的な名前を設定
        for ((index, point) in planPoints.withIndex()) {
            // Placeholder names are recomputed for every unnamed point, because the start and goal
            // labels depend on position.
            if (point.name == null) {
                val view = binding.layoutSpotListBase.getChildAt(index)
                if (view is SpotListSpotView) {
                    setTempSpotName(view, index, planPoints.lastIndex, false)
                }
            }
        }

        // スポット番号を設定
        setSpotNumber()

        // プランを変更したことを通知
        onChangedSpotListener.onChangedSpot()
    }

    /** スポット番号を付ける */
    private fun setSpotNumber() {
        // Row 0 is the start "S" and the last row is the goal "G", both without a delete button.
        // Rows in between show their index as the number and keep delete. A single row gets "S",
        // since the first branch wins.
        for (index in 0 until binding.layoutSpotListBase.childCount) {
            val view = binding.layoutSpotListBase.getChildAt(index)
            if (view is SpotListSpotView) {
                if (index == 0) {
                    // アルファベットにする
                    view.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_inversion))
                    view.textSpotNumber.setBackgroundResource(R.drawable.ic_bg_route_start)
                    view.textSpotNumber.text = "S"
                    // 削除ボタンを消す
                    view.setDelete(false)
                } else if (index >= binding.layoutSpotListBase.childCount -1) {
                    // アルファベットにする
                    view.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_inversion))
                    view.textSpotNumber.setBackgroundResource(R.drawable.ic_bg_route_goal)
                    view.textSpotNumber.text = "G"
                    // 削除ボタンを消す
                    view.setDelete(false)
                } else {
                    // 数字にする
                    view.textSpotNumber.setTextColor(ResUtil.getColor(R.color.color_text_main))
                    view.textSpotNumber.setBackgroundResource(R.drawable.ic_bg_route_stopover)
                    view.textSpotNumber.text = index.toString()
                    // 削除ボタンを表示する
                    view.setDelete(true)
                }

                // プランの順番を並び替える
                val planPoints = AppGlobals.travelPlan.planpoints!!
                // Also writes each position into the model's order and refreshes the row, so this
                // runs after every insert, delete or swap to keep order in step with the list.
                planPoints[index].order = index
                // スポット表示を設定
                view.setSpotInfo(planPoints[index])
            }
        }
    }

    /**
     * スポット名を一時的に設定
     * @param spot スポットビュー
     * @param newIndex 新しい位置
     * @param max マクス値
     * @param isAddSpot スポット追加か
     */
    private fun setTempSpotName(spot: SpotListSpotView, newIndex: Int, max: Int, isAddSpot: Boolean) : Int {
        // Returns the model index where addSpot inserts; delete, swap and rebuild ignore it. Index
        // 0 is labelled as the start and index max as the goal.
        return if (newIndex == 0) {
            spot.textSpotName.text = context.getString(R.string.travel_plan_start_unspecified)
            newIndex
        } else if (newIndex == max) {
            spot.textSpotName.text = context.getString(R.string.travel_plan_goal_unspecified)
            newIndex
        } else if (isAddSpot) {
            // When adding, the new point goes just before the goal, so both the label and the
            // returned index are newIndex - 1; e.g. newIndex 3 gives via 2 at index 2.
            spot.textSpotName.text = context.getString(R.string.travel_plan_via_unspecified, newIndex - 1)

            newIndex - 1
        } else {
            // Otherwise the row already sits at newIndex, so the label uses it directly.
            spot.textSpotName.text = context.getString(R.string.travel_plan_via_unspecified, newIndex)

            newIndex - 1
        }
    }

    /** ドロー処理 */
    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the floating bar appears above them.
        super.dispatchDraw(canvas)
        // ドラッグ中のバーを描画
        if (dragBitmap != null && isDragging) {
            // Painted 55 dp from the left, converted to pixels, and at dragY. It is only drawn
            // while a bitmap exists and a drag is active.
            canvas.drawBitmap(dragBitmap!!, spotLeft, dragY.toFloat(), null)
        }
    }
}
