/*
 * Reacts to the locked-boot-completed broadcast by calling ReminderUtil.reregistrationAlarms with
 * the received context; a null context or intent, and any other action, are ignored.
 */
package jp.co.welvevik.ipc_mf18p.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.welvevik.ipc_mf18p.util.ReminderUtil

class BootCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (intent == null) return

        if (Intent.ACTION_LOCKED_BOOT_COMPLETED != intent.action) return

        ReminderUtil.reregistrationAlarms(context)
    }
}
