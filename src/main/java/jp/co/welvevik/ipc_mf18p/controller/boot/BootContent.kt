/*
 * Runs the boot screen. On first view it resets auth data, records the start-up time, tracks the
 * start-up, shows a progress indicator and requests the genre list. Each failure of that request
 * repeats it. A success leads to changeNext, which may first show a one-time prompt for
 * exact-alarm permission. It then passes any direct-search word from the fragment arguments to
 * BootFlow, which requests news info and hides the indicator when it finishes. A private
 * SharedPreferences flag, shared with the prompt, records that the prompt was answered.
 */
package jp.co.welvevik.ipc_mf18p.controller.boot

import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog.SelectedButtonType
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.mapfan_sharing_api.GenreListRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.GenreListResponse
import jp.co.welvevik.ipc_mf18p.util.DebugLog

class BootContent : ContentBaseFragment(), ContentBaseFragment.EnableMainActivityBackPressed {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.content_boot, container, false)
    }

    /**
     * The steps run in order: auth reset, start-up timestamp, screen and event tracking, a
     * progress indicator, and finally the genre request that drives the rest of boot.
     */
    override fun onViewInit() {
        AppGlobals.initAuthData()
        AppGlobals.startUpTime = System.currentTimeMillis()
        DebugLog.print("TrackingEvent.START_UP_START_PROCESS startUpTime:${AppGlobals.startUpTime}")
        mainActivity?.trackScreen(TrackingScreen.START_UP)
        mainActivity?.trackEvent(TrackingEvent.START_UP)
        mainActivity?.showProgressIndicator(0)

        sendRequestGenreList()
    }

    private fun sendRequestGenreList() {
        // Retry is enabled and this fragment is passed along, so errors are handled against this
        // screen.
        val errorHandlingData = ErrorHandlingData(
            contentBaseFragment = this,
            enabledRetry = true
        )
        // Boot continues to changeNext only on a successful response; an error asks again.
        GenreListRequester.request(errorHandlingData, object : OnResponseListener<GenreListResponse> {
            override fun onResponse(body: GenreListResponse) {
                changeNext()
            }

            override fun onError(errorData: ErrorData) {
                // The boot spinner blocks every other action, so the genre list is asked for again
                // once the error caution is closed.
                sendRequestGenreList()
            }
        })
    }

    private fun changeNext() {
        if (isShowAlarmConfirmDialog()) {
            val sharedPreferences =
                context?.getSharedPreferences(ALARM_REMINDER_FLAG_PREFERENCES_NAME, Context.MODE_PRIVATE)
            // A missing flag reads as false, so the first qualifying boot shows the prompt. If
            // context is null, sharedPreferences and isShow are null, the comparison with false
            // fails and no dialog appears.
            val isShow = sharedPreferences?.getBoolean(ALARM_REMINDER_FLAG_KEY, false);
            if(isShow == false){
                showAlarmConfirmDialog(sharedPreferences)
            }

        }

        // Showing the dialog does not block, so boot carries on to BootFlow at once. A null
        // activity ends here, and nothing shown in this method hides the indicator.
        val mainActivity = mainActivity ?: return
        val arguments = this.arguments
        // Example: IS_DIRECT_SEARCH true with SEARCH_WORD "cafe" gives flow.searchWord "cafe". A
        // false or absent flag, or a null word, leaves "".
        var searchWord = ""
        if (arguments != null) {
            val isDirectSearch = arguments.getBoolean(SearchContent.Arguments.IS_DIRECT_SEARCH.key, false)
            if (isDirectSearch) {
                searchWord = arguments.getString(SearchContent.Arguments.SEARCH_WORD.key) ?: ""
            }
            // Clearing the arguments means a later pass through this method on the same fragment
            // starts without a search word.
            this.arguments = null
        }
        val flow = BootFlow(mainActivity)
        // The indicator shown in onViewInit is hidden whatever the finish type is.
        flow.onFinishedListener = object : OnFinishedListener {
            override fun onFinished(finishType: FinishType) {
                flow.mainActivity.hideProgressIndicator()
            }
        }
        val errorHandlingData = ErrorHandlingData(
            contentBaseFragment = this,
            enabledRetry = true
        )
        flow.searchWord = searchWord
        flow.sendRequestNewsInfo(errorHandlingData)
    }

    private fun showAlarmConfirmDialog(sharedPreferences:SharedPreferences?){
        val dialog = CautionDialog()
        dialog.onContentDialogListener = object : OnContentDialogListener {
            override fun onClose(dialogInterface: DialogInterface?) {
                // The choice is read from the dialog arguments under the CAUTION_DATA key.
                // Anything that is not a SelectedButtonType returns before the flag is saved, so
                // the prompt can return on a later boot.
                val selectedButton = dialog.dialogArguments.getSerializable(
                    CautionDialog.Arguments.CAUTION_DATA.key) as? SelectedButtonType ?: return
                when (selectedButton) {
                    SelectedButtonType.POSITIVE -> {
                        showAlarmPermission()
                    }
                    SelectedButtonType.NEGATIVE -> {
                    }
                    else -> {
                    }
                }
                // The flag is saved after any recognised button, including cancel, so the prompt
                // appears at most once. apply writes the change asynchronously.
                val e = sharedPreferences?.edit()
                e?.putBoolean(ALARM_REMINDER_FLAG_KEY, true)
                e?.apply()
            }
        }
        val alarmConfirmationMessage = getString(R.string.alerm_reminder_confirmation)
        val cancel = getString(R.string.cancel)
        // Only the message and the negative text are set, so the other CautionDialogData fields
        // keep their defaults.
        dialog.arguments = Bundle().apply {
            putSerializable(
                CautionDialog.Arguments.CAUTION_DATA.key,
                CautionDialogData(message = alarmConfirmationMessage,
                    negativeText = cancel,
                   )
            )
        }
        // With no activity, no dialog is shown and Unit is returned.
        return mainActivity?.showDialogFragment(dialog) ?: Unit
    }

    private fun isShowAlarmConfirmDialog():Boolean{
        // Below Android 14 the prompt is never considered. That also keeps canScheduleExactAlarms,
        // added in API 31, off older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false
        }

        val applicationContext = UserApplication.appContext
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        val allowNotification = notificationManager.areNotificationsEnabled()

        val alarmManager = ContextCompat.getSystemService(applicationContext, AlarmManager::class.java)!!
        val canSetAlarmClock = alarmManager.canScheduleExactAlarms()

        // Example: notifications allowed and exact alarms denied gives true, so the prompt is
        // shown. With notifications off the result is false even when exact alarms are denied.
        val isAlarmOff = !canSetAlarmClock && allowNotification

        return isAlarmOff
    }

    internal fun showAlarmPermission() {
        // The package URI targets this app's own exact-alarm setting.
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
            data = Uri.parse("package:" + UserApplication.appContext.packageName)
            // BootFlow has usually replaced this screen by the time the dialog is answered, so the
            // application context starts the settings screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        UserApplication.appContext.startActivity(intent)
    }

}
