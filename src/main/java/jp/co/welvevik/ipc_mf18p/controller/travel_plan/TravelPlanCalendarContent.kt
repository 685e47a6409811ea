/*
 * Shows a month calendar for picking a travel plan's base date, with selectable days running from
 * today to the day before the same date three years later. onViewInit wires the grid buttons, the
 * arrows and the action buttons, then calls setCurrentCalendarDate, which redraws the grid, labels
 * and arrow states. currentCalendar holds the month on screen and selectCalendar holds the chosen
 * day. The decision button writes the chosen day into the shared AppGlobals.travelPlan. When
 * opened from scene edit, it also shifts every plan point by the same offset and returns;
 * otherwise it moves on to the plan edit screen.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.databinding.ContentTravelPlanCalendarBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.util.CalendarUtil
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import java.util.Calendar
import java.util.Date

class TravelPlanCalendarContent : ContentBaseFragment() {

    /**
     * 引数
     */
    enum class Argument(val key: String) {
        /**
         * シーン編集画面からの日付編集モードで起動されたか
         */
        IS_FROM_SCENE_EDIT("isFromSceneEdit")
    }

    private var _binding: ContentTravelPlanCalendarBinding? = null

    private val binding: ContentTravelPlanCalendarBinding
        get() = _binding!!

    /**
     * Filled row by row in layout order, because setCurrentCalendarDate assigns consecutive days
     * to consecutive indexes.
     */
    private val buttons: ArrayList<CalendarButton> = ArrayList()

    /**
     * Moves with the month arrows, while selectCalendar changes only when a day is tapped or when
     * the screen opens.
     */
    private val currentCalendar: Calendar = Calendar.getInstance()
    private val selectCalendar: Calendar = Calendar.getInstance()

    /**
     * Set when the fragment is created and keeps that time of day, so checks against it use the
     * day and month helpers rather than raw comparison.
     */
    private val minDate = Date(System.currentTimeMillis())

    /**
     * Computed during construction. For example, if the screen opens on the 10th, the last allowed
     * day is the 9th of the same month three years later.
     */
    private val maxDate = getMaxDate()

    /**
     * Refreshes the title on return from the name and memo screen, which may have changed the
     * shared plan's name.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()
        if (AppGlobals.travelPlan.name.isEmpty()) {
            binding.textTitleName.setText(R.string.travel_plan_create)
        } else {
            binding.textTitleName.text = AppGlobals.travelPlan.name
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentTravelPlanCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewInit() {
        // Both flags default to false when there are no arguments or a key is absent.
        var isFromSceneEdit = false
        var isModal = false
        arguments?.let {
            isFromSceneEdit = it.getBoolean(Argument.IS_FROM_SCENE_EDIT.key, false)
            isModal = it.getBoolean(MainActivity.Argument.IS_MODAL.key, false)
        }

        // Starting a new plan discards any previous global plan, and hiding close leaves the
        // decision button as the way forward.
        if (!isFromSceneEdit) {
            AppGlobals.travelPlan = TravelPlanInfo()
            binding.btnCalendarClose.visibility = View.GONE
        }

        if (isModal) {
            binding.btnTitleMenu.visibility = View.INVISIBLE
        }

        // Cleared first so that running this again does not add the same buttons twice.
        buttons.clear()
        for (i in 0 until binding.viewCalendarDateGrid.childCount) {
            val row = binding.viewCalendarDateGrid.getChildAt(i) as ViewGroup
            for (j in 0 until row.childCount) {
                val grid = row.getChildAt(j) as RelativeLayout
                // Each cell's first child must be a CalendarButton, or this cast throws.
                val button = grid.getChildAt(0) as CalendarButton
                button.setOnClickListener {
                    tapPrevention()
                    // The button's date is always assigned by setCurrentCalendarDate, which runs
                    // below before any tap can happen.
                    setCurrentCalendarDate(button.date!!, true)
                }

                buttons.add(button)
            }
        }

        binding.btnMonthLeftArrow.setOnClickListener {
            tapPrevention()
            addMonth(currentCalendar.time, -1)
        }

        binding.btnMonthRightArrow.setOnClickListener {
            tapPrevention()
            addMonth(currentCalendar.time, 1)
        }

        // Scene edit opens on the plan's stored base date and marks it selected.
        if (isFromSceneEdit) {
            setCurrentCalendarDate(
                TextUtil.parse(
                    TextUtil.PATTERN_TRAVEL_PLAN_BASE,
                    AppGlobals.travelPlan.baseDate
                ), true
            )
        } else {
            setCurrentCalendarDate(Date(System.currentTimeMillis()), true)
        }

        if (AppGlobals.travelPlan.name.isEmpty()) {
            binding.textTitleName.setText(R.string.travel_plan_create)
        } else {
            binding.textTitleName.text = AppGlobals.travelPlan.name
        }

        binding.btnEditNameMemo.setOnClickListener {
            tapPrevention()
            val dest = TravelPlanEditNameMemoContent()
            val argument = Bundle()
            argument.putBoolean(
                TravelPlanEditContent.Arguments.IS_FROM_PLAN_VIEW_SCENE.key,
                isFromSceneEdit
            )
            dest.arguments = argument
            mainActivity?.stackFragment(dest, true)
        }

        binding.btnCalendarClose.setOnClickListener {
            tapPrevention()
            mainActivity?.rollbackFragment()
        }

        binding.btnDecision.setOnClickListener {
            tapPrevention()
            val mainActivityLocal = mainActivity
            if (isFromSceneEdit) {
                // Reads the old base date before it is overwritten, because the shift is measured
                // from it.
                val dateTemp =
                    TextUtil.parse(
                        TextUtil.PATTERN_TRAVEL_PLAN_BASE,
                        AppGlobals.travelPlan.baseDate
                    )
                AppGlobals.travelPlan.baseDate = TextUtil.dateFormat(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE,
                    selectCalendar.time
                )

                // The offset is the new base minus the old base. Moving the base two days later
                // gives +172,800,000 ms, which is added to every start time so the plan keeps its
                // spacing.
                val moveMillis =
                    TextUtil.parse(TextUtil.PATTERN_TRAVEL_PLAN_BASE, AppGlobals.travelPlan.baseDate).time - dateTemp.time
                AppGlobals.travelPlan.planpoints!!.forEach {
                    val date = TextUtil.parse(
                        TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                        it.startTime
                    )
                    date.time += moveMillis
                    it.startTime = TextUtil.dateFormat(
                        TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                        date
                    )
                }

                // Tells the screen being returned to that the date changed.
                mainActivityLocal?.rollbackArguments =
                    Bundle().apply {
                        putBoolean(TravelPlanEditContent.Arguments.IS_CHANGE_DATE.key, true)
                    }
                mainActivityLocal?.rollbackFragment()
            } else {
                AppGlobals.travelPlan.baseDate = TextUtil.dateFormat(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE,
                    selectCalendar.time
                )
                mainActivityLocal?.stackFragment(TravelPlanEditContent())
            }
        }

        val calendar = Calendar.getInstance()
        val firstDayOfWeek = calendar.firstDayOfWeek
        // Labels are listed Sunday first to match Calendar.SUNDAY = 1. If firstDayOfWeek is MONDAY
        // (2), slot 0 gets index 1 and slot 6 wraps to index 0, so Sunday ends up last.
        val tempWeek = arrayOf("日", "月", "火", "水", "木", "金", "土")
        val currentWeek = arrayOfNulls<String>(7)
        for (i in 0..6) {
            currentWeek[i] = tempWeek[(firstDayOfWeek - 1 + i) % 7]
        }

        val textWeekLables = listOf(
            binding.textWeek0,
            binding.textWeek1,
            binding.textWeek2,
            binding.textWeek3,
            binding.textWeek4,
            binding.textWeek5,
            binding.textWeek6
        )

        textWeekLables.forEachIndexed { index, textView ->
            textView.text = currentWeek[index]
            // Colours are chosen by label, not slot, so weekend columns keep their colours
            // whatever the first day of the week is.
            if (currentWeek[index] == "土") {
                textView.setTextColor(Color.parseColor("#266698"))
            } else if (currentWeek[index] == "日") {
                textView.setTextColor(Color.parseColor("#C5092F"))
            }
        }
    }

    /**
     * 月カレンダーに値を加算して現在日にセットする
     * @param date 日付
     * @param add 加算する値
     */
    private fun addMonth(date: Date, add: Int) {
        val addCalendar = getAddMonthCalendar(date, add)
        val addDate = addCalendar.time

        // Moving forward is refused only when the target month lies past maxDate's month. Inside
        // that month the day is clamped, so the 20th becomes maxDate when the limit is the 9th.
        // The selection is not changed.
        if (add > 0) {
            if (CalendarUtil.compareMonth(addDate, maxDate) > 0) {
                return
            }

            setCurrentCalendarDate(if (addDate > maxDate) maxDate else addDate, false)
        } else if (add < 0) {
            // Moving back mirrors this: a month before today's month is refused, and an earlier
            // day in today's month is clamped up to minDate.
            if (CalendarUtil.compareMonth(addDate, minDate) < 0) {
                return
            }

            setCurrentCalendarDate(if (addDate < minDate) minDate else addDate, false)
        }
    }

    /**
     * Calendar.add clamps overflowing days, so the 31st plus one month lands on the last day of a
     * 30-day month.
     */
    private fun getAddMonthCalendar(date: Date, add: Int): Calendar {
        val addCalendar = Calendar.getInstance()
        addCalendar.time = date
        addCalendar.add(Calendar.MONTH, add)

        return addCalendar
    }

    private fun getMaxDate(): Date {
        val maxCalendar = Calendar.getInstance()
        maxCalendar.time = Date(System.currentTimeMillis())
        maxCalendar.add(Calendar.YEAR, 3)
        maxCalendar.add(Calendar.DAY_OF_MONTH, -1)

        return maxCalendar.time
    }

    /**
     * Redraws the grid for the month containing value. Only when isSelectChanged is true does it
     * also change the selected day and the date text.
     */
    private fun setCurrentCalendarDate(value: Date, isSelectChanged: Boolean) {
        currentCalendar.time = value

        if (isSelectChanged) {
            binding.textCurrentDate.text =
                TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_CALENDAR, value)
            selectCalendar.time = value
        }

        val calendar = Calendar.getInstance()
        calendar.time = value
        // For example, a month that spans five weeks shows 35 buttons and hides the rest.
        val buttonCount = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) * 7
        calendar[Calendar.DATE] = calendar.getActualMinimum(Calendar.DATE)
        // Steps back to the start of the week holding the 1st. If the 1st is a Wednesday (4) and
        // weeks start on Sunday (1), (4 - 1 + 7) % 7 = 3 days. The +7 keeps the result
        // non-negative when the week starts later.
        calendar.add(Calendar.DATE, -((calendar[Calendar.DAY_OF_WEEK] - calendar.firstDayOfWeek + 7) % 7))

        // Every button gets a date, hidden ones included, so any index stays valid.
        for (i in 0 until buttons.size) {
            val date = calendar.time
            buttons[i].apply {
                text = calendar[Calendar.DAY_OF_MONTH].toString()
                this.date = calendar.time
                // The month comparison sign lets days from the previous or next month be styled
                // apart from the shown month.
                setDifferenceMonth(CalendarUtil.compareMonth(date, value))
                isSelected = CalendarUtil.compareDay(date, selectCalendar.time) == 0
                visibility = if (i < buttonCount) View.VISIBLE else View.GONE
                // Days outside today through maxDate stay visible but cannot be tapped.
                isEnabled = CalendarUtil.compareDay(date, minDate) >= 0
                        && CalendarUtil.compareDay(date, maxDate) <= 0
            }

            calendar.add(Calendar.DATE, 1)
        }

        binding.textYear.text = getString(R.string.calendar_year, currentCalendar[Calendar.YEAR])
        binding.textMonth.text =
            getString(R.string.calendar_month, currentCalendar[Calendar.MONTH] + 1)

        // Arrow captions show the neighbouring month numbers, taken from value rather than from
        // the selection.
        binding.btnMonthLeftArrow.text = getString(
            R.string.calendar_month,
            getAddMonthCalendar(value, -1)[Calendar.MONTH] + 1
        )
        binding.btnMonthRightArrow.text = getString(
            R.string.calendar_month,
            getAddMonthCalendar(value, 1)[Calendar.MONTH] + 1
        )

        // These locals shadow the fields, so the qualified names below refer to the fragment's
        // limits. An arrow is enabled while its neighbouring month is within the allowed month
        // range.
        val minDate = getAddMonthCalendar(currentCalendar.time, -1).time
        binding.btnMonthLeftArrow.apply {
            isEnabled = CalendarUtil.compareMonth(minDate, this@TravelPlanCalendarContent.minDate) >= 0
        }
        val maxDate = getAddMonthCalendar(currentCalendar.time, 1).time
        binding.btnMonthRightArrow.apply {
            isEnabled = CalendarUtil.compareMonth(maxDate, this@TravelPlanCalendarContent.maxDate) <= 0
        }
    }
}
