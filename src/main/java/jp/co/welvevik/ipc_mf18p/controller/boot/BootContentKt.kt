/*
 * Names the preferences file and key that record the answered exact-alarm prompt.
 */
@file:JvmName("BootContentKt")

package jp.co.welvevik.ipc_mf18p.controller.boot

const val ALARM_REMINDER_FLAG_KEY = "alarm_reminder_flag_key"

const val ALARM_REMINDER_FLAG_PREFERENCES_NAME = "alarm_reminder_flag_preferences"
