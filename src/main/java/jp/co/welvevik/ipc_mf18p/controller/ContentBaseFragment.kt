/*
 * Base class for content screens. On view creation it wires shared behaviour (tapping the
 * background closes the keyboard, the title back button triggers the activity's back handling, the
 * title menu button opens the top menu) and then calls the subclass's onViewInit. It also reports
 * the location permission state and opens device location settings. On resume,
 * sendRequestGetPlansForResume runs a chain: it dismisses any open reminder, waits 180 ms, fetches
 * plans, resets alarms, fetches destinations, then checks AppGlobals.travelPlans against
 * AppGlobals.remindedPlans for a plan whose reminder time is now. The finish callback ends the
 * chain, either directly or when the reminder dialog closes with a recorded button.
 */
package jp.co.welvevik.ipc_mf18p.controller

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.Calendar
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.setting.GoogleCalendarExtension
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.public_api.DestinationsRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.PlansRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.DestinationsInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.DebugLog
import jp.co.welvevik.ipc_mf18p.util.ReminderUtil
import jp.co.welvevik.ipc_mf18p.util.TextUtil

abstract class ContentBaseFragment : Fragment(), ContentBaseMarker {
    /**
     * Kept so that a later plan refresh can dismiss a reminder that is still on screen before new
     * data arrives.
     */
    private var reminderDialog: CautionDialog? = null
    interface EnableMainActivityBackPressed

    init {
        // Keeps this instance across configuration changes, so fields such as reminderDialog and
        // isFinishing survive a rotation.
        retainInstance = true
    }

    /** Request code used when asking for the location permission */
    val requestLocationPermissionCode = 10

    /**
     * DENIED means Android says a rationale is due, which follows an earlier refusal. NOT_SELECTED
     * covers the first request and also a permanent refusal, where no rationale is offered.
     */
    enum class LocationPermissionState {
        NOT_SELECTED,
        GRANTED,
        DENIED,
        DEVICE_LOCATION_OFF,
    }

    /**
     * Set by readyToFinish. Once true, onViewCreated skips all view setup, including onViewInit.
     */
    var isFinishing = false

    /** Whether location is turned on for the device */
    private fun isDeviceLocationEnabled(): Boolean {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE)
        // Needs an attached context. Without one, the null service fails this non-null cast.
        return (locationManager as LocationManager).isLocationEnabled
    }

    /** Shows the reminder dialog for a plan starting in one hour, otherwise calls finish */
    private fun showReminderDialog(isTopMenu: Boolean, finish: (() -> Unit)?) {
        // The !! below throws if no save data has been loaded.
        val saveData = SaveDataManager.getSaveData()

        // Reminder disabled in settings
        if (saveData!!.settingSaveData.isEnabledRemainder.not()) {
            finish?.invoke()
            return
        }

        // Plans that are not in the past
        val list = ArrayList<TravelPlanInfo>()
        val travelPlans = (AppGlobals.travelPlans).filter { isNotPast(it) }
        list.addAll(travelPlans)

        // The loop stops at the first plan whose reminder time is still ahead, so no plan after it
        // in this reversed order is checked.
        list.reverse()

        if (list.isNotEmpty()) {
            val reminderDate = Calendar.getInstance()
            val currentDate = Calendar.getInstance()

            for (travelPlanInfo in list) {

                // Skip plans that have already been reminded
                var id: String? = null
                // A plan whose id is already in remindedPlans is skipped, so each id produces at
                // most one dialog while it remains listed.
                for (remindedId in AppGlobals.remindedPlans) {
                    if (remindedId == travelPlanInfo.id) {
                        id = remindedId
                        break
                    }
                }
                if (id != null) {
                    continue
                }

                // Uses the first planpoint's start time; this throws if planpoints is null or
                // empty.
                reminderDate.time = TextUtil.parse(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
                    travelPlanInfo.planpoints!![0].startTime
                )
                // One hour before the start
                reminderDate.add(Calendar.HOUR, -1)

                // Both times are compared as text in the request pattern, so they match at that
                // pattern's precision. For example, a plan starting at 10:00 gives a reminder time
                // of 09:00; if the pattern keeps minutes, the dialog appears only while the clock
                // formats as 09:00.
                val reminderDateString = TextUtil.dateFormat(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_REQUEST,
                    reminderDate.time
                )
                val currentDateString = TextUtil.dateFormat(
                    TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_REQUEST,
                    currentDate.time
                )

                DebugLog.print("showReminderDialog reminderTime:$reminderDateString currentTime:$currentDateString")
                DebugLog.print("showReminderDialog reminderCal.time:${reminderDate.time} currentCal.time:${currentDate.time} after:${reminderDate.time.after(currentDate.time)}")

                if (reminderDateString == currentDateString) {

                    // The id is recorded before the dialog is shown, so a repeated refresh does
                    // not show it again.
                    id = travelPlanInfo.id
                    if (id != null) {
                        AppGlobals.remindedPlans.add(id)
                    }
                    mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_REMINDER)
                    mainActivity?.trackEvent(TrackingEvent.DRIVE_PLAN_REMINDER)
                    val cautionDialog = CautionDialog()
                    cautionDialog.onContentDialogListener = object :
                        OnContentDialogListener {
                        override fun onClose(dialog: DialogInterface?) {
                            // The dialog is expected to store the tapped button type under the
                            // same key. If the key still holds the CautionDialogData put in below,
                            // the safe cast gives null and finish is not called.
                            val result =
                                cautionDialog.dialogArguments
                                    .getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType
                            if (result != null) {
                                when (result) {
                                    CautionDialog.SelectedButtonType.POSITIVE -> {
                                        if (isTopMenu.not()) {
                                            cautionDialog.mainActivity?.trackScreen(TrackingScreen.DRIVE_PLAN_LIST)
                                        } else {
                                            cautionDialog.mainActivity?.trackScreen(TrackingScreen.TOP_MENU)
                                        }
                                    }
                                    else -> {}
                                }
                                finish?.invoke()
                            }
                        }
                    }

                    val args = Bundle()

                    args.putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                            title = travelPlanInfo.name,
                            message = getString(R.string.caution_message_reminder)
                        )
                    )
                    cautionDialog.setArguments(args)
                    reminderDialog = cautionDialog
                    mainActivity?.showDialogFragment(cautionDialog)
                    // Returning here skips the trailing finish. In this case finish runs from
                    // onClose instead.
                    return
                } else if (reminderDate.time.after(currentDate.time)) {
                    break
                }
            }
        }
        finish?.invoke()
        return
    }

    /** Current state of the location permission */
    fun checkLocationPermissionState(): LocationPermissionState {
        // Device location being off takes precedence over the permission result.
        if (isDeviceLocationEnabled().not()) {
            return LocationPermissionState.DEVICE_LOCATION_OFF
        }
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return LocationPermissionState.DENIED
            } else {
                return LocationPermissionState.NOT_SELECTED
            }
        } else {
            return LocationPermissionState.GRANTED
        }
    }

    /** Opens the location settings of the device */
    fun showDeviceSetting() {
        val settingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // NEW_TASK lets the settings activity start outside this app's task.
        settingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivity(settingIntent)
        } catch (e: ActivityNotFoundException) {
            // Fall back to the general settings screen
            startActivity(Intent(Settings.ACTION_SETTINGS).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    /**
     * Null when the fragment is detached or hosted by another activity type.
     */
    val mainActivity: MainActivity?
        get() {
            val activity = activity
            if (activity is MainActivity) {
                return activity
            }
            return null
        }

    /** Returns true when the back press is consumed by this fragment */
    open fun onBackPressed(): Boolean {
        // Fragments that implement the marker never consume back presses and leave them to
        // MainActivity.
        if (this is EnableMainActivityBackPressed) {
            return false
        }
        val v = this.view
        if (v != null) {
            val btnBackClose = v.findViewById<Button>(R.id.btn_title_back_close)
            if (btnBackClose != null) {
                // A visible back/close button returns false, so the press is not consumed. A
                // hidden one returns true, so back is blocked. With no such button, back is also
                // consumed.
                return btnBackClose.visibility != View.VISIBLE
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the calendar sign-in handling, for example after a Google
        // sign-in activity returns.
        if (this is GoogleCalendarExtension) {
            with(this as GoogleCalendarExtension) {
                this@ContentBaseFragment.handleSignInResult(requestCode, resultCode, data) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isFinishing) {
            return
        }
        // Touching the background closes the keyboard
        view.setOnTouchListener { v, event ->
            mainActivity?.closeSoftKeyboard()
            // Returning true consumes the touch, so the background does not pass it on.
            true
        }
        val btnBackClose = view.findViewById<Button>(R.id.btn_title_back_close)
        if (btnBackClose != null) {
            btnBackClose.setOnClickListener { mainActivity?.onBackPressed() }
        }
        val btnMenu = view.findViewById<Button>(R.id.btn_title_menu)
        if (btnMenu != null) {
            btnMenu.setOnClickListener {
                // Called before navigating, so repeated taps do not open the menu twice.
                tapPrevention()
                val topMenuContent = TopMenuContent()
                mainActivity?.changeFragment(topMenuContent)
            }
        }

        // Runs last, so subclasses see the shared listeners already attached.
        onViewInit()
    }

    open fun onAppResume() {}

    open fun onBackStackChanged() {}

    abstract fun onViewInit()

    override fun readyToFinish() {
        isFinishing = true
        // Propagates up the target-fragment chain, marking every ContentBaseMarker ancestor as
        // finishing.
        val parentFragment = targetFragment
        if (parentFragment is ContentBaseMarker) {
            parentFragment.readyToFinish()
        }

    }

    // Permission

    fun requestLocationPermission() {
        // The result comes back through the permission callback with request code 10.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestLocationPermissionCode)
    }

    fun tapPrevention() {
        mainActivity?.tapPrevention()
    }

    /** Whether the plan starts today or later */
    protected fun isNotPast(data: TravelPlanInfo?): Boolean {
        // Compares dates only. Both dates are formatted with the base pattern and parsed again,
        // which drops finer fields, so a plan today at 08:00 is not past at 20:00. The !! throws
        // if data or its planpoints is null.
        val cal = Calendar.getInstance()
        cal.time = TextUtil.parse(
            TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START,
            data?.planpoints!!.first().startTime
        )
        val planDate = TextUtil.dateFormat(
            TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE, cal.time)
        val todayDate = TextUtil.dateFormat(
            TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE,
            Calendar.getInstance().time
        )
        return TextUtil
            .parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE, planDate)
            .before(TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE, todayDate))
            .not()
    }

    protected fun sendRequestGetDestinationsForResume(
        isTopMenu: Boolean,
        finish: (() -> Unit)? = null
    ) {
        // The indicator is hidden in both callbacks. On success it is hidden only after the
        // reminder check.
        mainActivity?.showProgressIndicator()
        DestinationsRequester.requestGetDestinations(
            ErrorHandlingData(this, ignoreErrorCaution = true),
            object : OnResponseListener<Array<DestinationsInfo>> {
            override fun onResponse(body: Array<DestinationsInfo>) {
                // Subclass hooks run before the reminder check, so the screen updates first.
                updateGetDestination()
                showReminderDialog(isTopMenu, finish)
                mainActivity?.hideProgressIndicator()
            }

            override fun onError(errorData: ErrorData) {
                mainActivity?.hideProgressIndicator()
                finish?.invoke()
            }
        })
    }

    open fun updateGetDestination() {
        // do nothing.
    }

    open fun updateGetPlans() {
        // do nothing.
    }

    protected fun sendRequestGetPlansForResume(
        isTopMenu: Boolean,
        finish: (() -> Unit)? = null
    ) {
        // When logged out, finish runs immediately and no requests are made.
        if (AppGlobals.isLogin) {
            // Closes an earlier reminder so that a stale dialog does not remain over refreshed
            // data.
            reminderDialog?.dismiss()
            mainActivity?.showProgressIndicator()
            // The request starts 180 ms later on the main looper.
            Handler(Looper.getMainLooper()).postDelayed({
                PlansRequester.requestGetPlans(isTopMenu, ErrorHandlingData(this, ignoreErrorCaution = true),
                    object : OnResponseListener<Array<TravelPlanInfo>> {
                        override fun onResponse(body: Array<TravelPlanInfo>) {
                            // Alarms are rebuilt from AppGlobals.travelPlans, not from body.
                            ReminderUtil.resetAlarms(AppGlobals.travelPlans)
                            updateGetPlans()
                            // Chains into the destinations fetch, which hides the indicator and
                            // may show a reminder.
                            sendRequestGetDestinationsForResume(isTopMenu, finish)
                        }

                        override fun onError(errorData: ErrorData) {
                            mainActivity?.hideProgressIndicator()
                            finish?.invoke()
                        }
                    })
            }, 180L)
        } else {
            finish?.invoke()
        }
    }
}
