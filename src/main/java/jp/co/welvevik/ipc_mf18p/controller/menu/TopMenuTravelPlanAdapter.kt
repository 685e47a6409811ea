/*
 * Binds a list of travel plans to the top menu's plan buttons, showing at most ten rows. For each
 * row, the holder reads the plan's first point for the start date and time. It adds the last
 * point's stay minutes to that point's start time to get the end date and time. It compares the
 * start and end month/day text to choose a same-day or multi-day layout. It also lists every spot
 * name on its own line and picks one of two reservation labels from the transfer flag. Clicking a
 * row's button passes the clicked view and the row position to the listener supplied by the
 * caller.
 */
package jp.co.welvevik.ipc_mf18p.controller.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import jp.co.welvevik.ipc_mf18p.databinding.ViewTopMenuTravelPlanButtonBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/* マイプラン(旅行計画)ボタン用のAdapter
 * */
class TopMenuTravelPlanAdapter(
    private val dataList: ArrayList<TravelPlanInfo>,
    private val listener: OnTopMenuTravelPlanListener
) : RecyclerView.Adapter<TopMenuTravelPlanAdapter.ViewHolder>() {


    /**
     * Rebinding replaces the button's click listener, so the captured position always matches the
     * data just shown; the listener can use that position as an index into the same dataList.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.resetValue(dataList[position])
        holder.btnTravelPlan.setOnClickListener { view -> listener.onClick(view, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        val binding = ViewTopMenuTravelPlanButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    // 表示件数は最大10件
    override fun getItemCount(): Int {
        // Caps the row count at 10; with 15 plans only indices 0 to 9 are bound, and with 4 plans
        // all 4 are shown.
        return if (dataList.size > 10) {
            10
        } else {
            dataList.size
        }
    }

    /**
     * The binding's views are looked up once per holder and reused on every rebind.
     */
    inner class ViewHolder(private val binding: ViewTopMenuTravelPlanButtonBinding) : RecyclerView.ViewHolder(binding.root) {
        private val textPlanName = binding.textPlanName
        private val layoutSameDay = binding.layoutSameDay
        private val layoutNextDay = binding.layoutNextDay
        private val textStartYear = binding.textStartYear
        private val textStartDate = binding.textStartDate
        private val textStartDayOfWeek = binding.textStartDayOfWeek
        private val textNextStartYear = binding.textNextStartYear
        private val textNextStartDate = binding.textNextStartDate
        private val textNextStartDayOfWeek = binding.textNextStartDayOfWeek
        private val textStartTime = binding.textStartTime
        private val textSameDayHyphen = binding.textSameDayHyphen
        private val textNextDayHyphen = binding.textNextDayHyphen
        private val textGoalYear = binding.textGoalYear
        private val textGoalDate = binding.textGoalDate
        private val textGoalDayOfWeek = binding.textGoalDayOfWeek
        private val textGoalTime = binding.textGoalTime
        private val textSpotName = binding.textSpotName
        private val textCarnaviReserveOff = binding.textCarnaviReserveOff
        private val textCarnaviReserve = binding.textCarnaviReserve
        /**
         * Left public so onBindViewHolder can attach the click listener to the button.
         */
        var btnTravelPlan = binding.btnTravelPlan

        fun resetValue(data:TravelPlanInfo) {

            textPlanName.text = data.name

            // 行き先(一番始めのスポット)の日付を表示、日付の表記は項目が違う
            // 年
            val goingTimeFirst = data.planpoints!!.first()
            // The first plan point must exist, because the non-null assertion throws on a null
            // list and first() throws on an empty one; its startTime string is parsed with the
            // travel-plan start pattern.
            val goingYear =TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_YEAR, TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, goingTimeFirst.startTime)
            // 月/日
            val startDate = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TOP_MENU_DATE, TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, goingTimeFirst.startTime)
            // 曜日
            val goingDayOfWeek = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TOP_MENU_DAY_OF_WEEK, TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, goingTimeFirst.startTime)


            // 帰宅時間(一番最後のスポット)の日付を取得
            val comingTimeLast = data.planpoints!!.last()
            // The end moment is the last point's start plus its stay; for example, a start at
            // 23:30 with 60 stay minutes yields 00:30 on the following day.
            val cal = Calendar.getInstance()
            cal.time = TextUtil.parse(TextUtil.PATTERN_TRAVEL_PLAN_START, comingTimeLast.startTime)
            // 滞在時間を分として加えることで、日付を進めるのを可能にする
            cal.add(Calendar.MINUTE, comingTimeLast.stayMinutes)

            // 年
            val goalYear = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_YEAR, cal.time)
            // 月/日
            val goalDate = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TOP_MENU_DATE, cal.time)

            // Reset on every bind because holders are recycled, and only the cross-year case below
            // shows it again.
            textGoalYear.visibility = View.GONE

            // Only the month/day strings are compared, not the year, to decide whether the plan
            // ends on its start day.
            when(startDate){
                // 当日プランの場合
                goalDate -> {
                    layoutSameDay.visibility = View.VISIBLE
                    layoutNextDay.visibility = View.GONE
                    textSameDayHyphen.visibility = View.VISIBLE
                    textNextDayHyphen.visibility = View.INVISIBLE
                    // 年
                    textStartYear.text = goingYear
                    // 月/日
                    textStartDate.text = startDate
                    // 曜日
                    textStartDayOfWeek.text = goingDayOfWeek
                }
                // 次日以降プランの場合
                else -> {
                    // A multi-day plan fills the second set of start fields and also shows the end
                    // date fields.
                    layoutSameDay.visibility = View.GONE
                    layoutNextDay.visibility = View.VISIBLE
                    textSameDayHyphen.visibility = View.INVISIBLE
                    textNextDayHyphen.visibility = View.VISIBLE

                    // 年
                    textNextStartYear.text = goingYear
                    // 月/日
                    textNextStartDate.text = startDate
                    // 曜日
                    textNextStartDayOfWeek.text = goingDayOfWeek
                    // プランが年をまたぐ場合は年を表示
                    if(goingYear!=goalYear) {
                        // For example, a plan that starts on the last day of a year and ends the
                        // next day has different year strings, so the end year is shown.
                        textGoalYear.visibility = View.VISIBLE
                        textGoalYear.text = goalYear
                    }
                    // プランが同年の場合は表示しない
                    textGoalYear.text = goalYear
                    // 月/日
                    textGoalDate.text = goalDate
                    // 曜日
                    textGoalDayOfWeek.text = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TOP_MENU_DAY_OF_WEEK, cal.time)
                }
            }

            // スポットの開始時間
            textStartTime.text = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TIME_LINE, TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, goingTimeFirst.startTime)
            // スポットの終了時間
            textGoalTime.text = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TIME_LINE, cal.time)

            // スポット名
            var spotNames = ""
            // Every point's name is appended in list order, with a newline added before each point
            // whose order is not 0.
            data.planpoints!!.forEach { poi ->
                if(poi.order!=0){spotNames += "\n"}
                spotNames += poi.name
            }
            textSpotName.text = spotNames

            // カルナビ予約　表示切替 transferフラグの値で変化
            if(data.transfer == 0) {
                textCarnaviReserveOff.visibility = View.VISIBLE
                textCarnaviReserve.visibility = View.GONE
            } else {
                textCarnaviReserveOff.visibility = View.GONE
                textCarnaviReserve.visibility = View.VISIBLE
            }
        }
    }
}
