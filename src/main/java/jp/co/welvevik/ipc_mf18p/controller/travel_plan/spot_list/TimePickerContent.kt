/*
 * Shows a dialog for picking a day and a time, and hands the result back through dialogArguments.
 * The incoming timeText is a day string, a space, then HH:mm, and it seeds three pickers. The day
 * picker offers the plan's base date or the day after, the hour picker offers 00–23, and the
 * minute picker moves in ten-minute steps. On Done the three displayed labels are joined back into
 * the same format under the START_TIME key of TravelPlanTimeEditContent. Cancel dismisses without
 * setting the arguments.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list

import android.app.Dialog
import android.os.Bundle
import android.view.View
import java.util.Calendar
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.controller.ContentDialogBaseFragment
import jp.co.welvevik.ipc_mf18p.databinding.ContentTimePickerBinding
import jp.co.welvevik.ipc_mf18p.util.TextUtil

class TimePickerContent : ContentDialogBaseFragment() {
	/**
	 * Must hold the day part, exactly one space, then HH:mm; the day part has to equal one of the
	 * two day labels built below to be selected.
	 */
	var timeText: String = ""
	var isEnd = false

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		val binding = ContentTimePickerBinding.inflate(layoutInflater)
		dialog.setContentView(binding.root)
		binding.btnCancel.setOnClickListener {
			tapPrevention()
			dialog.dismiss()
		}

		binding.btnDone.setOnClickListener {
			tapPrevention()
			val returnArguments = Bundle()
			// Each picker's value is an index into its displayed labels, so the result looks like
			// the day label followed by " 09:30". That is the same shape timeText is parsed from.
			val time = "${binding.datePicker.displayedValues[binding.datePicker.value]} ${binding.hourPicker.displayedValues[binding.hourPicker.value]}:${binding.minutePicker.displayedValues[binding.minutePicker.value]}"
			returnArguments.putString(TravelPlanTimeEditContent.Arguments.START_TIME.key, time)
			dialogArguments = returnArguments
			dialog.dismiss()
		}

		// After recreation, the saved copy replaces the field, because a recreated fragment starts
		// again with the default empty string.
		savedInstanceState?.getString("timeText")?.let { timeText = it }
		val timeSplit = timeText.split(" ")
		var days = Array(2){""}
		val calendar = Calendar.getInstance()
		// Both day labels use the same pattern, so a timeText produced by this picker's Done is
		// found again by indexOf.
		calendar.time = TextUtil.parse(TextUtil.PATTERN_TRAVEL_PLAN_BASE, AppGlobals.travelPlan.baseDate)
		days[0] = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_INFO, calendar.time)
		calendar.add(Calendar.DATE, 1)
		days[1] = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_INFO, calendar.time)
		binding.datePicker.apply {
			minValue = 0
			maxValue = 1
			wrapSelectorWheel = false
			displayedValues = days
			value = days.indexOf(timeSplit[0])
			visibility = View.VISIBLE
		}

		val timePart = timeSplit[1]
		var hours = Array(24) { "" }
		for (i in 0 until 24) {
			hours[i] = String.format("%02d", i)
		}
		val timeSplitHour = timePart.split(":")
		binding.hourPicker.apply {
			minValue = 0
			maxValue = 23
			wrapSelectorWheel = false
			displayedValues = hours
			value = hours.indexOf(timeSplitHour[0])
		}

		val minutes = Array(6) { "" }
		for (i in 0..5) {
			minutes[i] = String.format("%02d", i * 10)
		}
		binding.minutePicker.apply {
			minValue = 0
			maxValue = 5
			wrapSelectorWheel = false
			displayedValues = minutes
			// Minutes round down to a ten-minute slot: "35" gives 35 / 10 = 3, which displays
			// "30".
			value = timeSplitHour[1].toInt() / 10
		}
		return dialog
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putString("timeText", timeText)
	}
}
