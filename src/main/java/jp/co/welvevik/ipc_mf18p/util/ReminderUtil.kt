/*
 * Schedules a reminder one hour before each travel plan's first departure as an exact broadcast to
 * TravelPlanReminderReceiver, and keeps every scheduled alarm as Gson JSON in device-protected
 * SharedPreferences keyed by its request code. resetAlarms clears all stored alarms through
 * deleteAlarms, then runs setAlarm for each plan. setAlarm works out the time, saveAlarm stores
 * and returns the Alarm, and registrationAlarm hands it to AlarmManager. reregistrationAlarms
 * replays every stored entry. The Alarm id is both the preference key and the PendingIntent
 * request code, so the cancel paths rebuild an intent with the same id to reach the scheduled
 * broadcast.
 */
package jp.co.welvevik.ipc_mf18p.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import java.io.Serializable
import java.security.SecureRandom
import java.util.Calendar
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanReminderReceiver
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo

object ReminderUtil {
    /**
     * Extra name under which the whole Alarm, as JSON, travels on the broadcast intent.
     */
    const val INTENT_KEY = "json_alarm"
    private const val ALARM_PREFERENCES_NAME = "alarm_preferences"
    /**
     * One shared generator supplies the random request codes, which may be any Int, negative ones
     * included.
     */
    private val SECURE_RANDOM = SecureRandom()

    /**
     * デバイス保護ストレージのContextを返す
     */
    private fun Context.getStorageContext(): Context {
        // Every read and write of the alarm preferences goes through this, so all methods here see
        // the same file in device-protected storage, which is readable before the user unlocks the
        // device.
        return createDeviceProtectedStorageContext()
    }

    /**
     * アラームを設定
     */
    private fun registrationAlarm(context: Context, alarm: Alarm) {
        val intent = Intent(context, TravelPlanReminderReceiver::class.java)
        intent.putExtra(INTENT_KEY, Gson().toJson(alarm))
        // Extras are not part of PendingIntent matching, so a later getBroadcast with the same
        // component and request code finds this one. FLAG_UPDATE_CURRENT then replaces its extras
        // with the new JSON.
        val pendingIntent =
            PendingIntent.getBroadcast(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Without exact-alarm permission this returns quietly, but the entry saved earlier stays
        // in preferences and is retried whenever reregistrationAlarms runs.
        if (!alarmManager.canScheduleExactAlarms()) {
            return
        }
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device, and the AllowWhileIdle
        // variant still fires in Doze.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm.cal.timeInMillis, pendingIntent)
    }

    /**
     * アラームのレクエストコード(id)を設定しSharedPreferenceにsave
     */
    private fun saveAlarm(context: Context, planId: String, planName: String, cal: Calendar): Alarm {
        val id = ReminderUtil.SECURE_RANDOM.nextInt()
        val alarm = ReminderUtil.Alarm(id, planId, planName, cal)
        val alarmPrefs = context.getStorageContext().getSharedPreferences(ALARM_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val editor = alarmPrefs.edit()
        val json = Gson().toJson(alarm)
        // The key is the id as a decimal string, and the value is the full Alarm JSON that the
        // other methods decode again.
        editor.putString(alarm.id.toString(), json)
        editor.apply()
        return alarm
    }

    /**
     * アラームを設定します。（旅行の1時間前に通知）
     *
     * @param planInfo 対象の旅行プラン
     */
    private fun setAlarm(planInfo: TravelPlanInfo) {
        val context = UserApplication.appContext
        val cal = Calendar.getInstance()
        // Only the first plan point's startTime counts. It is parsed in the device's default time
        // zone, and a null planpoints list or id throws.
        cal.time = TextUtil.parse(TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START, planInfo.planpoints!![0].startTime)
        val planId: String = planInfo.id!!
        val planName: String = planInfo.name

        val alarmCal = Calendar.getInstance()
        alarmCal.time = cal.time
        // For example, a start at 09:30 gives an alarm at 08:30, and a start at 00:30 rolls back
        // to 23:30 on the previous day.
        alarmCal.add(Calendar.HOUR, -1)
        // A plan that starts within the next hour, or has already started, is neither stored nor
        // scheduled.
        if (Calendar.getInstance().after(alarmCal)) {
            // 既に時間を超えている場合は何もしない
            return
        }

        // The alarm is saved before it is registered, so the entry exists for reregistration even
        // when registrationAlarm skips scheduling.
        val alarm = ReminderUtil.saveAlarm(context, planId, planName, alarmCal)
        DebugLog.print("setAlarm alarm.id:${alarm.id} planId:$planId planName:$planName alarmCal:${alarmCal.time}")
        ReminderUtil.registrationAlarm(context, alarm)
    }

    /**
     * 個別のアラームを削除します。
     *
     * @param context Context
     * @param deleteAlarm 削除するアラーム
     */
    fun deleteAlarm(context: Context, deleteAlarm: ReminderUtil.Alarm) {
        // No extra is needed here: the same component and the same request code are enough to
        // match the scheduled PendingIntent.
        val intent = Intent(context, TravelPlanReminderReceiver::class.java)
        val pendingIntent =
            PendingIntent.getBroadcast(context, deleteAlarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // alarmMgrのアラームを破棄
        pendingIntent.cancel()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)

        val alarmPrefs = context.getStorageContext().getSharedPreferences(ALARM_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val editor = alarmPrefs.edit()
        val gson = Gson()
        // Each stored JSON is decoded until the matching id is found. If none matches, preferences
        // are left unchanged.
        for ((_, value) in alarmPrefs.all) {
            val alarm = gson.fromJson(value.toString(), ReminderUtil.Alarm::class.java)
            if (alarm.id == deleteAlarm.id) {
                editor.remove(alarm.id.toString())
                editor.apply()
                return
            }
        }
    }


    /**
     * すべてのアラームを削除します。
     *
     */
    fun deleteAlarms() {
        val context = UserApplication.appContext
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmPrefs = context.getStorageContext().getSharedPreferences(ALARM_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val editor = alarmPrefs.edit()

        val gson = Gson()
        // Each stored alarm has its broadcast cancelled and its key removed. With an empty
        // preference file, nothing happens.
        for ((_, value) in alarmPrefs.all) {
            val alarm = gson.fromJson(value.toString(), ReminderUtil.Alarm::class.java)

            DebugLog.print("deleteAlarms alarm.id:${alarm.id} planId:${alarm.planId} planName:${alarm.planName} alarmCal:${alarm.cal.time}")

            val intent = Intent(context, TravelPlanReminderReceiver::class.java)
            val pi = PendingIntent.getBroadcast(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            pi.cancel()
            alarmMgr.cancel(pi)
            editor.remove(alarm.id.toString())
            editor.apply()
        }
    }

    /**
     * すべてアラームを再登録します。
     * prefsに存在する全てのアラームを再登録します。
     */
    fun reregistrationAlarms(context: Context) {
        val alarmPrefs = context.getStorageContext().getSharedPreferences(ALARM_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val gson = Gson()
        // Entries are not filtered by time here, so alarms whose time has passed are handed to
        // AlarmManager as well.
        for ((_, value) in alarmPrefs.all) {
            val alarm = gson.fromJson(value.toString(), ReminderUtil.Alarm::class.java)
            ReminderUtil.registrationAlarm(context, alarm)
        }
    }

    /**
     * 一度すべてのアラームを削除して再セットします。
     *
     */
    fun resetAlarms(plans: ArrayList<TravelPlanInfo>) {
        // Clearing first drops alarms of plans that are no longer in the list. setAlarm then skips
        // any plan starting within an hour.
        ReminderUtil.deleteAlarms()
        for (i in plans.indices) {
            ReminderUtil.setAlarm(plans[i])
        }
    }

    /**
     * Alarm データクラス
     */
    data class Alarm(val id: Int, val planId: String, val planName: String, val cal: Calendar)
        : Serializable
}
