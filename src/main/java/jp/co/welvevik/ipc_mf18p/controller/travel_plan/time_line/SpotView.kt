/*
 * Shows one plan point as a block on a vertical time line, where the top margin encodes the start
 * time in 10-minute rows and the background height encodes the stay minutes. Both constructors
 * inflate the binding first, and the second one also loads a PlanPoint, whose setter parses the
 * start time into startTimeCal. initTimeLine must be called to attach the touch and click
 * handlers. Drags run through platform drag-and-drop with an empty shadow, and the dragged view is
 * passed to the nearest TimeLineLayout ancestor. moveSpot, moveTop and moveBottom change the
 * layout params directly, and adjustDuration and adjustTimeLineIndex convert between pixels and
 * minutes, sharing the static state held in TimeLineLayout.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.time_line

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Calendar

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.databinding.ViewTimeLineSpotBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.DebugLog
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/**
 * [ViewTimeLineSpotBinding]をロード後に生成する
 */
class SpotView : FrameLayout {
    //region 定数
    /**
     * スポット上端位置
     */
    private val spotStartY: Int = resources.getDimensionPixelSize(R.dimen.spot_start_y)

    /**
     * スポット高さ最小単位(10分)
     */
    private val spotMinHeight: Int = resources.getDimensionPixelSize(R.dimen.spot_min_h)

    /**
     * スポット高さ最小単位(5分)
     */
    private val spotHalfMinHeight: Int = resources.getDimensionPixelSize(R.dimen.spot_min_h_half)

    /**
     * スポット高さ0分(見た目)
     */
    private val minute0Height: Int = resources.getDimensionPixelSize(R.dimen.spot_0min_h)

    /**
     * スポットタブ(スポット編集時見た目上のスポットタブ)高さ
     */
    private val tabHeight: Int = resources.getDimensionPixelSize(R.dimen.spot_tab_h)

    /**
     * 下部ボタンレイアウト高さ
     */
    private val bottomButtonLayoutHeight: Int = resources.getDimensionPixelSize(R.dimen.bottom_button_layout_h)
    //endregion

    private lateinit var binding: ViewTimeLineSpotBinding

    /**
     * The initial PlanPoint() is stored in the backing field without running this setter, so
     * startTimeCal only follows a plan point once one is assigned, as the second constructor and
     * setSpotInfo(planPoint) do.
     */
    var planPoint: PlanPoint = PlanPoint()
        set(value) {
            field = value
            startTimeCal.time = TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, value.startTime)
        }

    /**
     * 編集モード
     */
    var isDragMode = false
        set(value) {
            field = value
            // Needs binding to be inflated, which both constructors do before anything can set
            // this flag.
            binding.btnPlanAdjustTime.isSelected = value
            if (value) {
                //選択されたviewを記録する
                TimeLineLayout.editModeSpotView = this
                binding.viewTabTop.visibility = View.VISIBLE
                binding.viewTabBottom.visibility = View.VISIBLE
            } else {
                binding.viewTabTop.visibility = View.INVISIBLE
                binding.viewTabBottom.visibility = View.INVISIBLE
            }
        }

    /**
     * Arrival time as a Calendar; getIndex() without layout derives the row from it, so it must
     * change whenever planPoint.startTime changes.
     */
    private var startTimeCal = Calendar.getInstance()

    var onSpotClickListener: OnClickListener? = null

    var changeFixedClickListener: OnClickListener? = null

    /**
     * 選択スポット及び選択スポット以外のスポットがタップされた場合選択スポット判定用
     */
    private val detector: GestureDetector

    /**
     * Inflation constructor: it sets no plan point and does not call setSpotInfo, so the view
     * shows nothing until setSpotInfo(planPoint) is called.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initializeBinding(context)

        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    //編集モードtoggle
                    isDragMode = !isDragMode
                }
                super.onLongPress(e)
            }

            // A tap reports this SpotView itself, not the touched child, to onSpotClickListener.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                onSpotClickListener?.onClick(this@SpotView)
                return super.onSingleTapUp(e)
            }
        })
        detector.setIsLongpressEnabled(false)
    }

    constructor(context: Context, planPoint: PlanPoint) : super(context) {
        initializeBinding(context)

        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                if (e.action == MotionEvent.ACTION_DOWN) {
                    //編集モードtoggle
                    isDragMode = !isDragMode
                }
                super.onLongPress(e)
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                onSpotClickListener?.onClick(this@SpotView)
                return super.onSingleTapUp(e)
            }
        })
        detector.setIsLongpressEnabled(false)
        // Runs the planPoint setter so startTimeCal is parsed before setSpotInfo fills the name
        // and pin.
        this.planPoint = planPoint
        setSpotInfo()
    }

    /**
     * ドロップの場合の同期処理
     *
     * @param spotTopIndex 現在の位置インデックス
     */
    fun adjustTimeLine(spotTopIndex: Int) {
        DebugLog.print("adjustTimeLine spotBottomIndex:" + spotTopIndex)

        //時間を調整する
        startTimeCal = CopyUtility.deepCopy(TimeLineLayout.timeLineStartCalendar) as Calendar
        // startTimeCal is now a deep copy of the shared timeline start, so this add leaves
        // TimeLineLayout.timeLineStartCalendar untouched; for example, index 3 on a timeline
        // starting at 08:00 gives 08:30.
        startTimeCal.add(Calendar.MINUTE, spotTopIndex * 10)
        // Writes the new arrival back to the plan point as a formatted string, so the model and
        // startTimeCal agree.
        planPoint.startTime = TextUtil.dateFormat(
            TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, startTimeCal.time)

        //ドロップ時は滞在時間が0に設定
        planPoint.stayMinutes = 0

        //位置を調整する
        adjustTimeLineIndex(spotTopIndex)
    }

    /**
     * Replaces the plan point through its setter, which reparses the start time, then refreshes
     * the name and pin.
     */
    fun setSpotInfo(planPoint: PlanPoint) {
        this.planPoint = planPoint

        setSpotInfo()
    }

    /**
     * スポット情報を設定
     */
    private fun setSpotInfo() {
        if (planPoint.name != null) {
            binding.textSpotName.text = planPoint.name
        } else {
            val name: String
            // Order 0 is checked first, so a plan with one point gets the start label. The goal
            // label needs AppGlobals.travelPlan.planpoints to be non-null here, or the !! throws.
            name = when (planPoint.order) {
                0 -> {
                    context.getString(R.string.travel_plan_start_unspecified)
                }
                AppGlobals.travelPlan.planpoints!!.lastIndex -> {
                    context.getString(R.string.travel_plan_goal_unspecified)
                }
                else -> {
                    context.getString(R.string.travel_plan_via_unspecified, planPoint.order)
                }
            }
            binding.textSpotName.text = name
        }

        //時間固定かどうかで表示を更新します。
        binding.imgPin.isSelected = planPoint.startTimeIsFixed == 1
    }

    /**
     * 開始時間と滞在時間から位置を調整する
     */
    fun adjustTimeLine(isDrop: Boolean = false) {
        // Dropping a spot unpins it, keeping the model flag and the pin icon in step.
        if (isDrop) {
            planPoint.startTimeIsFixed = 0
            binding.imgPin.isSelected = false
        }
        // getIndex() reads startTimeCal, so the block is placed from the stored start time, not
        // from where it currently sits.
        adjustTimeLineIndex(getIndex())
    }

    /**
     * 滞在時間高さを滞在時間に変更する
     *
     */
    private fun adjustDuration() {
        // Reads the height that moveTop or moveBottom has just written into the params.
        val backgroundParam = binding.layoutSpotBackground.layoutParams as LinearLayout.LayoutParams
        requestLayout()

        //10分単位になる
        planPoint.stayMinutes = (backgroundParam.height / spotMinHeight) * 10
        // Whole rows give the minutes and a remainder over half a row adds 10; with a 20px row,
        // 55px gives 20 plus 10, so 30 minutes. Rounding only applies when at least one full row
        // exists, so 15px stays at 0 minutes.
        if (planPoint.stayMinutes > 0) {
            //時間が0より大きい場合
            //10分内の端数は切り捨てなので、半分以上の場合は+10minする
            if (backgroundParam.height % spotMinHeight > spotMinHeight / 2) {
                planPoint.stayMinutes += 10
            }

            binding.layoutSpotBackground.setBackgroundResource(R.drawable.sh_bg_timeline_container)
        } else {
            //0分の場合
            binding.layoutSpotBackground.setBackgroundResource(R.drawable.sh_bg_timeline_container_0min)
        }

        //スポット情報の表示を更新する
        setSpotInfo()
    }

    /**
     * 位置インデックスと滞在時間から位置と高さを再計算
     *
     * @param arrivalIndex 位置インデックス
     */
    private fun adjustTimeLineIndex(arrivalIndex: Int) {
        //到着位置を変更する
        val topParams = layoutParams as LayoutParams
        // Example with a 20px row, 10px half row and 30px start: index 4 gives 80 + 10 + 30 = 120
        // before the corrections below.
        topParams.topMargin = arrivalIndex * spotMinHeight + spotHalfMinHeight + spotStartY

        val backgroundParams =
            binding.layoutSpotBackground.layoutParams as LinearLayout.LayoutParams
        // Integer division drops partial rows, so 25 minutes draws 2 rows.
        val diff = planPoint.stayMinutes / 10
        if (diff == 0) {
            // A 0-minute block is shifted up by half its own height, so it is centred on the row
            // line.
            topParams.topMargin -= minute0Height / 2
            backgroundParams.height = minute0Height
            binding.layoutSpotBackground.setBackgroundResource(R.drawable.sh_bg_timeline_container_0min)
        } else {
            backgroundParams.height = diff * spotMinHeight
            binding.layoutSpotBackground.setBackgroundResource(R.drawable.sh_bg_timeline_container)
        }

        // The visible block sits below the top tab, so the margin is raised by the tab height to
        // keep the block, not the tab, on the row.
        topParams.topMargin = topParams.topMargin - tabHeight //スポット上に表示されるスポットタブ
        requestLayout()

        setSpotInfo()
    }

    /**
     * With isLayout the row comes from the current on-screen margin, which is used while dragging
     * because startTimeCal is not yet updated; without it, the row comes from the stored start
     * time.
     */
    fun getIndex(isLayout: Boolean = false): Int {
        if (isLayout) {
            //View移動中、まだ開始時間を変更しないので、画面位置で判定
            val topParams = layoutParams as LayoutParams
            // Reverses adjustTimeLineIndex: with tab 8, a 30-minute stay at index 4 has a margin
            // of 112, and (112 + 8 - 30) / 20 = 4, because the added half row is dropped by
            // integer division.
            return if (planPoint.stayMinutes / 10 == 0) {
                (topParams.topMargin + tabHeight + minute0Height / 2 - spotStartY) / spotMinHeight
            } else {
                (topParams.topMargin + tabHeight - spotStartY) / spotMinHeight
            }
        } else {
            // Milliseconds are turned into whole 10-minute rows and truncated, so 35 minutes after
            // the timeline start gives row 3.
            return ((startTimeCal.timeInMillis - TimeLineLayout.timeLineStartCalendar.timeInMillis) / 1000 / 60 / 10).toInt()
        }
    }

    val btnPlanAdjustTime: ImageButton
        get() = binding.btnPlanAdjustTime

    /**
     * スポット番号のTextViewを返します。
     *
     * @return スポット番号のTextView
     */
    val textSpotNumber: TextView
        get() = binding.textSpotNumber

    /**
     * 滞在時間の高さを半分の高さで取得
     *
     * @return 半分の高さ
     */
    fun getHalfH(): Int {
        //0分の場合
        return if (planPoint.stayMinutes / 10 == 0) {
            // Half of the drawn height for a 0-minute block; otherwise half of one row.
            minute0Height / 2
        } else {
            spotHalfMinHeight
        }
    }

    /**
     * 滞在時間の中央端
     *
     * @return 中央Y値
     */
    fun getMiddleY(): Int {
        val topParams = layoutParams as LayoutParams
        val backgroundParam = binding.layoutSpotBackground.layoutParams as LinearLayout.LayoutParams
        // The vertical centre of the block in parent coordinates, counting the tab above it.
        return topParams.topMargin + tabHeight + backgroundParam.height / 2
    }

    /**
     * スポット線のスタートポイントを取得(Y座標)
     *
     * @return スポット線スタートポイントY値
     */
    fun getRouteY(): Int {
        val topParams = layoutParams as LayoutParams
        val backgroundParam = binding.layoutSpotBackground.layoutParams as LinearLayout.LayoutParams
        // A 0-minute block starts its route line from its centre, and a longer stay starts it from
        // the bottom edge.
        return if (planPoint.stayMinutes / 10 == 0) {
            topParams.topMargin + tabHeight + backgroundParam.height / 2
        } else {
            topParams.topMargin + tabHeight + backgroundParam.height
        }
    }

    /**
     * 初期化
     */
    fun initTimeLine() {
        binding.layoutSpotBackground.setOnTouchListener(OnTouchListener { v, event ->
            if (TimeLineLayout.disableControl) {
                // While controls are disabled, every touch is consumed and none reaches the
                // detector.
                return@OnTouchListener true
            }
            // Outside drag mode, a release first asks TimeLineLayout to cancel another spot's edit
            // mode; if it did, the release stops here and onSpotClickListener is not called.
            if (!isDragMode && event.action == MotionEvent.ACTION_UP && TimeLineLayout.cancelEditMode()) {
                //編集モードを解除
                return@OnTouchListener true
            }
            // In drag mode, each move event calls setDragSpot, which brings the view to the front
            // and starts a drag.
            if (isDragMode && event.action == MotionEvent.ACTION_MOVE) {
                setDragSpot()
            }
            detector.onTouchEvent(event)
            // The background always consumes its events.
            true
        })

        binding.btnPlanAdjustTime.setOnClickListener(OnClickListener {
            // A press that only cancels another spot's edit mode does nothing else; otherwise it
            // toggles this spot, and switching the mode off also calls cancelEditMode.
            if (!isDragMode && TimeLineLayout.cancelEditMode()) {
                //編集モード解除時、選択処理をなくす
            } else {
                //編集モードtoggle
                isDragMode = !isDragMode
                //編集モードtoggle後判定
                if (!isDragMode) {
                    //解除時
                    TimeLineLayout.cancelEditMode()
                }
            }
        })

        binding.btnPinSwitch.setOnClickListener(OnClickListener {
            // Ignored while controls are disabled or when the press only cancelled another spot's
            // edit mode.
            if (TimeLineLayout.disableControl || (!isDragMode && TimeLineLayout.cancelEditMode())) {
                //編集モード解除時、選択処理をなくす
            } else {
                (context as? MainActivity)?.tapPrevention()
                (context as? MainActivity)?.trackEvent(TrackingEvent.DRIVE_PLAN_TIMELINE_SPOT_EDIT_CHANGE_PIN)
                // Flips the icon and startTimeIsFixed together, then reports the pin view, not
                // this SpotView, to changeFixedClickListener.
                if (binding.imgPin.isSelected) {
                    binding.imgPin.isSelected = false
                    planPoint.startTimeIsFixed = 0
                } else {
                    binding.imgPin.isSelected = true
                    planPoint.startTimeIsFixed = 1
                }
                //時間固定の変更を通知
                changeFixedClickListener?.onClick(binding.imgPin)
            }
        })

        // Any touch on a tab starts a drag of that tab view, with no check of the action type.
        binding.viewTabTop.setOnTouchListener(OnTouchListener { _, _ ->
            setDragTab(binding.viewTabTop)
            true
        })

        binding.viewTabBottom.setOnTouchListener(OnTouchListener { _, _ ->
            setDragTab(binding.viewTabBottom)
            true
        })
    }

    /**
     * レイアウトバインド設定
     *
     * @param context view生成context
     */
    private fun initializeBinding(context: Context) {
        // The guard keeps the layout from being inflated twice into this view.
        if (!::binding.isInitialized) {
            binding = ViewTimeLineSpotBinding.inflate(LayoutInflater.from(context), this, true)
        }
    }

    private fun setDragSpot() {
        bringToFront()
        // There is no clip data and the local state is this view; the empty shadow means only the
        // relaid-out view itself is seen moving.
        startDragAndDrop(null, InvisibleDragShadow(this), this, 0);
        setParentDragView(this)
    }

    private fun setDragTab(dragTabView: View) {
        bringToFront()
        // The local state is the tab, so a drag receiver can tell a tab drag from a whole-spot
        // drag.
        dragTabView.startDragAndDrop(null, InvisibleDragShadow(dragTabView), dragTabView, 0);
        setParentDragView(dragTabView)
    }

    private fun setParentDragView(dragView: View) {
        //親に通知します。
        var parent: ViewParent? = this
        // Climbs from this view until some parent's parent is a TimeLineLayout, then stops; if no
        // such ancestor exists, the loop ends at the root without notifying anything.
        do {
            if (parent?.parent is TimeLineLayout) {
                val p = parent?.parent as TimeLineLayout
                p.setDragView(dragView)
                parent = null
            } else {
                parent = parent?.parent
            }
        } while (null != parent)
    }

    /**
     * 滞在下枠を移動させる
     *
     * @param touchY タッチY座標
     */
    fun moveBottom(touchY: Int) {
        val topParams = layoutParams as LayoutParams
        val bottomParams = binding.layoutSpotBackground.layoutParams as LinearLayout.LayoutParams

        //滞在時間0より小さくなる場合は0分の高さとする
        val offset = touchY - binding.viewTabBottom.height / 2 - topParams.topMargin
        // Measured from the block's top margin to the touch point, less half the bottom tab
        // height, so the finger stays on the tab's centre.
        bottomParams.height = offset
        if (offset < minute0Height) {
            bottomParams.height = minute0Height
        } else {
            // Caps the stay at 120 rows.
            if (offset > spotMinHeight * 120) {
                bottomParams.height = spotMinHeight * 120
            }
            //他のスポットが下に位置する場合それ以上下に移動しない
            val linearLayout = parent as FrameLayout
            val frameCount = linearLayout.childCount
            for (i in 0 until frameCount) {
                // Every sibling is cast to SpotView, so the parent must hold only SpotViews or
                // this throws.
                val spot = linearLayout.getChildAt(i) as SpotView
                if (spot.planPoint.order == planPoint.order + 1) {
                    // The bottom must stay one row above the next spot's start row; for example, a
                    // next spot at row 10 gives a limit of 30 + 180 + 10 = 220 with the sample
                    // sizes.
                    val limit = spotStartY + spotMinHeight * (spot.getIndex() - 1) + spotHalfMinHeight
                    if (topParams.topMargin + tabHeight + bottomParams.height
                        > limit) {
                        bottomParams.height = limit - (topParams.topMargin + tabHeight)
                    }
                    break
                }
            }
        }

        //タイムラインの終端より下に移動しない
        val limit = spotStartY + spotMinHeight * TimeLineLayout.MAX_LINES + spotHalfMinHeight
        // Also keeps the block above the last row line, TimeLineLayout.MAX_LINES.
        if (topParams.topMargin + tabHeight + bottomParams.height > limit) {
            bottomParams.height = limit - (topParams.topMargin + tabHeight)
        }

        // The clamps above can push the height below the 0-minute height, so the floor is applied
        // again.
        if (bottomParams.height < minute0Height) {
            bottomParams.height = minute0Height
        }

        // Turns the new pixel height into stayMinutes and the matching background.
        adjustDuration()
    }

    /**
     * スポットを移動させる
     *
     * @param moveY 移動量
     * @return view移動許可
     */
    fun moveSpot(moveY: Int): Boolean {
        val topParams = layoutParams as LayoutParams

        // The lower limit is a fixed 288 rows plus the bottom button area; tabHeight is not
        // counted here.
        val limit = spotStartY + spotMinHeight * 288 + spotHalfMinHeight + bottomButtonLayoutHeight
        val backgroundParams = binding.layoutSpotBackground.layoutParams as LinearLayout.LayoutParams
        // When the move would pass the limit, the margin is set so the block's bottom lands
        // exactly on the limit, that is, limit minus height.
        if (topParams.topMargin + moveY +
            backgroundParams.height > limit) {
            //移動量と滞在時間の方に限界値より大きい場合に、移動量を別に計算する
            topParams.topMargin =
                topParams.topMargin + (limit - topParams.topMargin - backgroundParams.height)
        } else {
            topParams.topMargin = topParams.topMargin + moveY
        }
        requestLayout()
        // Always returns true; the clamp above replaces any refusal.
        return true
    }

    /**
     * 滞在上枠を移動させる
     *
     * @param touchY タッチY座標
     */
    fun moveTop(touchY: Int) {
        val topParams = layoutParams as LayoutParams
        val bottomParams = binding.layoutSpotBackground.layoutParams as LinearLayout.LayoutParams

        //タッチ位置から移動量を計算します。
        var offset = touchY - topParams.topMargin
        // A positive offset moves the top down and shrinks the block; if that leaves less than the
        // 0-minute height, only the height is reset and the margin stays.
        if (bottomParams.height - offset < minute0Height) {
            bottomParams.height = minute0Height
        } else {
            // The top cannot rise above the first row line.
            if (topParams.topMargin + tabHeight + offset < spotStartY + spotHalfMinHeight) {
                offset = spotStartY + spotHalfMinHeight - (topParams.topMargin + tabHeight)
            }
            // A negative offset grows the block, and this caps the result at 120 rows.
            if (bottomParams.height - offset > spotMinHeight * 120) {
                //上限を超える場合に上限に設定します。
                offset = -(spotMinHeight * 120 - bottomParams.height)
            }
            run {
                //他のスポットが上に位置する場合マイナスの方に限界がある
                val linearLayout = parent as FrameLayout
                val frameCount = linearLayout.childCount
                for (i in 0 until frameCount) {
                    val spot = linearLayout.getChildAt(i) as SpotView
                    if (spot.planPoint.order == planPoint.order - 1) {
                        val limit =
                            spotStartY + spotMinHeight * (spot.getIndex() + 1) + (spot.planPoint.stayMinutes / 10) * spotMinHeight + spotHalfMinHeight
                        if (topParams.topMargin + tabHeight + offset < limit) {
                            offset =
                                limit - (topParams.topMargin + tabHeight)
                            //変更後の高さが0分の高さより小さい場合は0分の高さにする
                            if (bottomParams.height - offset < minute0Height) {
                                // When the previous spot's limit pushes the offset down, this
                                // keeps the remaining height at least the 0-minute height.
                                offset = bottomParams.height - minute0Height
                            }
                        }
                        break
                    }
                }
            }
            topParams.topMargin = topParams.topMargin + offset
            // The top moves by the offset and the height shrinks by the same amount, so the bottom
            // edge, and with it the departure, stays where it is.
            bottomParams.height = bottomParams.height - offset
        }

        //変更前の滞在時間
        val oldStay = planPoint.stayMinutes
        //滞在時間変化を取得
        adjustDuration()
        //到着時間を滞在時間の変化分だけ反対方向に加算
        startTimeCal.add(Calendar.MINUTE, oldStay - planPoint.stayMinutes)
        // startTimeCal above moved opposite to the stay change, so a stay growing from 30 to 50
        // minutes makes the arrival 20 minutes earlier; this stores the new arrival in the model.
        planPoint.startTime =
            TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, startTimeCal.time)
        setSpotInfo()
    }

    /**
     * 背景レイアウトも再レイアウトする
     */
    override fun requestLayout() {
        super.requestLayout()
        //binding未初期化の場合は無視する
        if (::binding.isInitialized) {
            // The guard covers calls made before initializeBinding has inflated the layout.
            binding.layoutSpotBackground?.requestLayout()
        }
    }

    /**
     * Draws no drag image, so during a drag only the repositioned view is visible.
     */
    private class InvisibleDragShadow(view: View) : View.DragShadowBuilder(view) {
        override fun onDrawShadow(canvas: Canvas) {
            //影を描画しない
        }
    }

}
