/*
 * Turns a list of travel plans into ListView rows showing each plan's name, its departure point
 * and time, and its arrival point with a computed end time. Plans whose start date is before today
 * are shaded. The adapter keeps a list of checkbox flags indexed like dataList. getView ties each
 * row's checkbox to that list and to the external delete button, then the inner ViewHolder fills
 * in the row. Edit mode swaps the reserve button for the checkbox, and entering edit mode clears
 * every flag.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView

import androidx.core.content.ContextCompat

import java.util.Calendar
import java.util.Date

import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.databinding.ItemTravelPlanBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.util.ResUtil
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/**
 * 旅行プラン一覧表示のアダプタ
 */
class TravelPlanListAdapter(
    internal var context: Context,
    internal var dataList: ArrayList<TravelPlanInfo>,
    private val btn_delete: Button?
) : BaseAdapter() {

    /**
     * The init block replaces this value with the inflater obtained from the system service.
     */
    internal var layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Entry i records whether row i is ticked; getView, deletePlans and setCheck index it by
     * dataList position, so both lists must stay the same length.
     */
    internal var isCheckedList: ArrayList<Boolean>
    internal var isEditMode: Boolean = false

    /**
     * Builds a new list on every read, keeping list order; for example flags [false, true, true]
     * return the second and third plans.
     */
    val deletePlans: ArrayList<TravelPlanInfo>
        get() {
            val deletePlans = ArrayList<TravelPlanInfo>()
            dataList.forEachIndexed { index: Int, travelPlanInfo: TravelPlanInfo ->
                if (isCheckedList[index]) {
                    deletePlans.add(travelPlanInfo)
                }
            }
            return deletePlans
        }

    /**
     * Adds one false flag per plan, so every row starts unticked and the two lists start with
     * equal length.
     */
    init {
        isCheckedList = ArrayList()
        isCheckedList.clear()
        dataList.forEach { _ ->
            isCheckedList.add(false)
        }
        layoutInflater = context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    /**
     * The id is just the position, so it changes when rows are replaced or reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder

        val itemBinding: ItemTravelPlanBinding
        // A new row stores its holder in the view tag; a recycled row rebinds the same view and
        // reuses that tag's holder.
        if (convertView == null) {
            // 新規作成
            itemBinding = ItemTravelPlanBinding.inflate(layoutInflater, parent, false)
            viewHolder = ViewHolder(itemBinding)
            itemBinding.root.tag = viewHolder
        } else {
            itemBinding = ItemTravelPlanBinding.bind(convertView)
            viewHolder = convertView.tag as ViewHolder
        }

        // The listener is replaced on every bind before resetValue sets the checked state, so a
        // recycled row never writes into the index of the position it showed before.
        itemBinding.chkPlanDelete.setOnCheckedChangeListener { _, isChecked ->
            isCheckedList[position] = isChecked
            // The delete button is enabled while at least one row is ticked.
            this.btn_delete?.isEnabled = this.isCheck
        }
        viewHolder.resetValue(dataList[position], isCheckedList[position])

        // カーナビ予約ボタン
        itemBinding.btnCarnaviReserve.setOnClickListener {
            // The parent is cast to ListView, and the button's resource id is passed as the item
            // id, so the list's click handler can tell a reserve tap from a plain row tap.
            val listView = parent as ListView
            listView.performItemClick(it, position, R.id.btn_carnavi_reserve.toLong())
        }

        return itemBinding.root
    }

    /**
     * True when any flag is set; false for an empty list.
     */
    val isCheck: Boolean
        get() {
            return isCheckedList.any { isCheck: Boolean -> isCheck }
        }

    /**
     * Sets the flag of every row whose id matches one of the given plans. Other flags are left as
     * they are and no refresh is triggered, so the caller must refresh the list.
     */
    fun setCheck(deletePlans: ArrayList<TravelPlanInfo>) {
        deletePlans.forEach { deletePlan: TravelPlanInfo ->
            dataList.forEachIndexed { index: Int, _ ->
                if (deletePlan.id.equals(dataList[index].id)) {
                    isCheckedList[index] = true
                }
            }
        }
    }

    /**
     * Entering edit mode clears all flags, while leaving it keeps them; both paths refresh so rows
     * switch between checkbox and reserve button.
     */
    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        if (isEditMode) {
            isCheckedList.indices.forEach { index ->
                isCheckedList[index] = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces one plan in place and keeps its check flag; position must be inside the list.
     */
    fun updateData(position: Int, data: TravelPlanInfo) {
        dataList[position] = data
        notifyDataSetChanged()
    }

    /**
     * Copies into the existing lists rather than replacing them; checkedList needs one entry per
     * plan or getView indexes out of range.
     */
    fun updateDataList(dataList: ArrayList<TravelPlanInfo>, checkedList: ArrayList<Boolean>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        isCheckedList.clear()
        isCheckedList.addAll(checkedList)
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        private val binding: ItemTravelPlanBinding
    ) {
        /**
         * 過去のプランかを判定する
         *
         * @param travelPlan プラン
         * @return プランが過去のものの場合true
         */
        private fun isPastPlan(travelPlan: TravelPlanInfo): Boolean {
            // 現在日付
            val dateText: String = TextUtil.dateFormat(
                TextUtil.PATTERN_TRAVEL_STAYING_START_DATE
            )
            val planStartDate: Calendar = Calendar.getInstance()
            // Uses the first plan point's start time; planpoints must be non-null and non-empty,
            // or !! and first() throw.
            val startDate: Date? = TextUtil.parse(
                TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                travelPlan.planpoints!!.first().startTime
            )
            planStartDate.time = startDate

            // 日付(時刻なし)
            val startDateText: String = TextUtil.dateFormat(
                TextUtil.PATTERN_TRAVEL_STAYING_START_DATE,
                planStartDate.time
            )

            // Both sides are date-only text in the same pattern compared as strings, so a plan
            // starting today is not treated as past.
            return (dateText > startDateText)
        }

        // プラン
        fun resetValue(data: TravelPlanInfo, isChecked: Boolean) {
            // プランが過去のもの(出発日でつけるが)なら背景色を変える
            // ポイントとポイントの背景色と連動
            if (isPastPlan(data)) {
                // 基本レイアウト
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_bg_plan_past)
                )

                // 出発スポット
                binding.layoutBgStartSpot.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_bg_plan_past)
                )

                // 到着スポット
                binding.layoutBgGoalSpot.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_bg_plan_past)
                )
            } else {
                // 基本レイアウト
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_bg_main)
                )

                // 出発スポット
                binding.layoutBgStartSpot.setBackgroundResource(R.drawable.sh_bg_plan_list_contents)

                // 到着スポット
                binding.layoutBgGoalSpot.setBackgroundResource(R.drawable.sh_bg_plan_list_contents)
            }

            // Edit mode shows the delete checkbox and hides the reserve button; normal mode does
            // the reverse.
            if (!isEditMode) {
                binding.chkPlanDelete.visibility = View.GONE
                binding.btnCarnaviReserve.visibility = View.VISIBLE
            } else {
                binding.chkPlanDelete.visibility = View.VISIBLE
                binding.btnCarnaviReserve.visibility = View.GONE
            }
            // Setting this fires the listener attached in getView, which writes the same value
            // back and refreshes the delete button state.
            binding.chkPlanDelete.isChecked = isChecked
            // The reserve button is also disabled in edit mode, on top of being hidden.
            binding.btnCarnaviReserve.isEnabled = (!isEditMode)

            // A transfer value of 0 shows the "off" style and label; any other value shows the
            // active style.
            if (data.transfer == 0) {
                binding.btnCarnaviReserve.setBackgroundResource(R.drawable.sh_bg_plan_button_reserve_off)
                binding.btnCarnaviReserve.setTextColor(
                    ResUtil.getColor(R.color.color_text_sub)
                )
                binding.btnCarnaviReserve.text = context.getString(R.string.carnavi_reserve_off)
            } else {
                binding.btnCarnaviReserve.setBackgroundResource(R.drawable.sh_bg_plan_button_reserve_on)
                binding.btnCarnaviReserve.setTextColor(
                    ResUtil.getColorStateList(R.color.color_text_inversion)
                )
                binding.btnCarnaviReserve.text = context.getString(R.string.carnavi_reserve)
            }

            binding.textPlanName.text = data.name

            // 出発
            val startPoint: PlanPoint = data.planpoints!!.first()
            binding.textStartSpotName.text = startPoint.name
            // The year, date and time fields each re-parse the same start text and format it with
            // a different output pattern.
            binding.textStartYear.text = TextUtil.dateFormat(
                TextUtil.PARSE_DATE_FORMAT_YEAR,
                TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                startPoint.startTime
            )
            binding.textStartDate.text = TextUtil.dateFormat(
                TextUtil.PARSE_DATE_FORMAT_DATE,
                TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                startPoint.startTime
            )
            binding.textStartTime.text = TextUtil.dateFormat(
                TextUtil.PARSE_DATE_FORMAT_TIME_LINE,
                TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                startPoint.startTime
            )

            // 到着
            val goalPoint: PlanPoint = data.planpoints!!.last()
            binding.textGoalSpotName.text = goalPoint.name
            // The arrival time is the last point's start time plus its stay length, not the last
            // point's own start time.
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = TextUtil.parse(
                TextUtil.PATTERN_TRAVEL_PLAN_START,
                goalPoint.startTime
            )
            // Adding minutes moves the hour and date forward as needed; for example a 23:30 start
            // with a 90-minute stay shows 01:00 on the next day.
            calendar.add(Calendar.MINUTE, goalPoint.stayMinutes)
            binding.textGoalYear.text = TextUtil.dateFormat(
                TextUtil.PARSE_DATE_FORMAT_YEAR,
                calendar.time
            )
            binding.textGoalDate.text = TextUtil.dateFormat(
                TextUtil.PARSE_DATE_FORMAT_DATE,
                calendar.time
            )
            binding.textGoalTime.text = TextUtil.dateFormat(
                TextUtil.PARSE_DATE_FORMAT_TIME_LINE,
                calendar.time
            )
        }
    }
}
