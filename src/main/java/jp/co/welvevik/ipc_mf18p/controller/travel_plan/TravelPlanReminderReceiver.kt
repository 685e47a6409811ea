/*
 * Handles a reminder alarm broadcast by reading the alarm as JSON from the "json_alarm" extra and
 * deleting it through ReminderUtil. If reminders are enabled in the settings, it then posts a
 * notification titled with the plan name that opens MainActivity when tapped. A counter kept in
 * the save data supplies a new id for every reminder, and that id serves as both the notification
 * id and the PendingIntent request code.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat

import com.google.gson.Gson

import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.ReminderUtil

class TravelPlanReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context, a null intent or a missing "json_alarm" extra ends the handling with no
        // effect.
        val c = context ?: return
        val i = intent ?: return

        val alarmStr = i.getStringExtra("json_alarm") ?: return
        val alarm : ReminderUtil.Alarm = Gson().fromJson(alarmStr, ReminderUtil.Alarm::class.java)
        // The alarm is deleted before the settings check, so it is removed even when reminders are
        // disabled.
        ReminderUtil.deleteAlarm(c, alarm)

        val saveData = SaveDataManager.getSaveData()!!

        if (saveData.settingSaveData.isEnabledRemainder) {

            // The counter is incremented and saved before use, so each reminder gets a new id and
            // does not replace an earlier one; for example, a stored 4 becomes 5.
            saveData.notificationId = saveData.notificationId + 1
            SaveDataManager.save(saveData)
            val notificationId = saveData.notificationId

            val notificationManager : NotificationManager = c
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "default"
            initChannels(channelId, notificationManager)

            // Using the notification id as the request code keeps each pending intent separate
            // instead of merging with one made earlier.
            val contentIntent = PendingIntent.getActivity(
                c,
                notificationId,
                Intent(c, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(c, channelId)
            builder.setContentIntent(contentIntent)
            builder.setSmallIcon(R.drawable.logo_app)
            builder.setContentTitle(alarm.planName)
            builder.setContentText(c.getString(R.string.caution_message_reminder))
            builder.setLargeIcon(
                BitmapFactory.decodeResource(c.resources,
                    R.mipmap.ic_launcher))
            builder.setWhen(System.currentTimeMillis())
            // A value of 0 turns off the default sound, vibration and lights, and auto-cancel
            // removes the notification once it is tapped.
            builder.setDefaults(0)
            builder.setAutoCancel(true)
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * Runs on every reminder; registering a channel id that already exists is accepted by
     * NotificationManager.
     */
    @TargetApi(26)
    private fun initChannels(channelId: String, notificationManager: NotificationManager) {
        val channel =
            NotificationChannel(channelId, "Channel name", NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = "Channel description"
        notificationManager.createNotificationChannel(channel)
    }
}
