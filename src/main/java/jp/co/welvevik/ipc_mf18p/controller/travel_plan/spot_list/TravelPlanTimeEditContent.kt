/*
 * Edits one plan point's stay: its start time, end time and whether the start is pinned. On Done
 * it returns the start, the stay length in minutes and the pin state through dialogArguments. The
 * initial start is planPoint.startTime reformatted, and the end is that start plus
 * planPoint.stayMinutes. Each time button opens a TimePickerContent seeded with the button's text.
 * Its close callback writes the picked value back and calls setStayMinutes, which recomputes the
 * stay and reports when the picked end falls before the start, so the other end can be moved to
 * match. Done refuses stays over twenty hours with a caution dialog.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import java.util.Calendar
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentDialogBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.databinding.ContentTravelPlanTimeEditBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.util.TextUtil

class TravelPlanTimeEditContent() : ContentDialogBaseFragment() {

    /**
     * These are the keys of the returned Bundle. TimePickerContent also reuses START_TIME for its
     * single picked value, whether that value is a start or an end.
     */
    enum class Arguments(val key: String) {
        START_TIME("startTime"),
        STAY_MINUTES("stayMinutes"),
        START_TIME_IS_FIXED("startTimeIsFixed")
    }

    private var _binding: ContentTravelPlanTimeEditBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView, which clears _binding.
     */
    private val binding: ContentTravelPlanTimeEditBinding get() = _binding!!
    var planPoint: PlanPoint? = null
    /**
     * Minutes from startTime to endTime, clamped to zero; recomputed after every change to either
     * end.
     */
    private var stayMinutes = 0
    var spotName: String = ""
    /**
     * Both times are held in the PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE pattern, the same text shown
     * on the buttons and handed to the picker.
     */
    private var startTime: String = ""
    private var endTime: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        _binding = ContentTravelPlanTimeEditBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        // With no planPoint, the dialog is returned with no listeners and no values filled in.
        planPoint ?: return dialog

        binding.btnStayStart.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_TIME)
            val timePicker = TimePickerContent()
            timePicker.timeText = binding.btnStayStart.text.toString()
            timePicker.isEnd = false
            timePicker.onContentDialogListener = object : OnContentDialogListener {
                override fun onClose(dialog: DialogInterface?) {
                    if (timePicker.dialogArguments.size() > 0) {
                        val time = timePicker.dialogArguments.getString(Arguments.START_TIME.key)
                        time?.let {
                            startTime = it
                            binding.btnStayStart.text = startTime

                            // True means the new start lies after the current end. stayMinutes is
                            // already clamped to 0, so moving the end keeps the pair consistent: a
                            // start of 10:00 against an end of 09:30 gives -30, then 0, and the
                            // end becomes 10:00.
                            if (setStayMinutes(dialog as Dialog)){
                                // endよりも遅い時刻が渡されてきた場合、endも同じ時刻にする
                                endTime = startTime
                                binding.btnStayEnd.text = endTime
                            }
                        }
                    }
                }
            }
            mainActivity?.showDialogFragment(timePicker)
        }

        binding.btnStayEnd.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_TIME)
            val timePicker = TimePickerContent()
            timePicker.timeText = binding.btnStayEnd.text.toString()
            timePicker.isEnd = true
            timePicker.onContentDialogListener = object : OnContentDialogListener {
                override fun onClose(dialog: DialogInterface?) {
                    if (timePicker.dialogArguments.size() > 0) {
                        val time = timePicker.dialogArguments.getString(Arguments.START_TIME.key)
                        time?.let {
                            endTime = it
                            binding.btnStayEnd.text = endTime

                            // Mirror of the start case: an end picked before the start clamps the
                            // stay to 0, and the start is moved back to match.
                            if (setStayMinutes(dialog as Dialog)){
                                // startよりも早い時刻が渡されてきた場合、startも同じ時刻にする
                                startTime = endTime
                                binding.btnStayStart.text = startTime
                            }
                        }
                    }
                }
            }
            mainActivity?.showDialogFragment(timePicker)
        }

        binding.btnCancel.setOnClickListener {
            tapPrevention()
            dialog.dismiss()
        }

        binding.btnDone.setOnClickListener {
            tapPrevention()

            // 滞在時間は20時間以内
            if (stayMinutes > 20*60) {
                // The limit is 1200 minutes: exactly 20:00 passes, while 20:10 (1210) shows the
                // caution, keeps this dialog open and returns nothing.
                val cautionDialog = CautionDialog()
                val args = Bundle()
                args.putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                    message = activity?.getString(R.string.caution_message_change_spot_time_20hour)))
                cautionDialog.arguments = args
                mainActivity?.showDialogFragment(cautionDialog)

                return@setOnClickListener
            }

            val returnArguments = Bundle()
            returnArguments.putString(Arguments.START_TIME.key, startTime)
            returnArguments.putInt(Arguments.STAY_MINUTES.key, stayMinutes)
            // The switch state is read only here; its listener below only records tracking.
            returnArguments.putBoolean(Arguments.START_TIME_IS_FIXED.key, binding.switchPinTime.isChecked)
            dialogArguments = returnArguments
            dialog.dismiss()
        }

        binding.textSpotName.text = spotName
        // Converts from the plan-start pattern into the pattern that every later parse in this
        // class expects.
        startTime = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE, TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, planPoint!!.startTime)
        binding.btnStayStart.text = startTime

        val calendar = Calendar.getInstance()
        calendar.time = TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE, startTime)
        // The end is the start plus the stay: 10:00 plus 90 minutes gives 11:30, and a stay
        // crossing midnight moves the date forward.
        calendar.add(Calendar.MINUTE, planPoint!!.stayMinutes)
        endTime = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE, calendar.time)
        binding.btnStayEnd.text = endTime

        // Fills stayMinutes and the stay label; the returned flag is not needed here, since the
        // end was just derived from the start.
        setStayMinutes(dialog)

        // Only a value of 1 counts as pinned.
        binding.switchPinTime.isChecked = (planPoint!!.startTimeIsFixed == 1)
        binding.switchPinTime.setOnCheckedChangeListener { buttonView, isChecked ->
            mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_SPOTLIST_SPOT_EDIT_CHANGE_PIN_DIALOG)
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setStayMinutes(dialog: Dialog):Boolean{
        val startCal = Calendar.getInstance()
        startCal.time = TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE, startTime)

        val endCal = Calendar.getInstance()
        endCal.time = TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE, endTime)

        // Integer division truncates to whole minutes: 10:00 to 11:30 is 5,400,000 ms / 60,000 =
        // 90.
        stayMinutes = ((endCal.timeInMillis - startCal.timeInMillis) / (1000 * 60)).toInt()

        var isDiff = false
        if (stayMinutes < 0) {
            stayMinutes = 0
            isDiff = true
        }
        // Formats hours and minutes separately: 90 gives 1 and 30. Without a context the label
        // becomes empty.
        val departureTime = context?.getString(R.string.departure_hour_minute,
            stayMinutes / 60, stayMinutes % 60) ?: ""
        binding.textStayTime.text = departureTime

        return isDiff
    }
}
