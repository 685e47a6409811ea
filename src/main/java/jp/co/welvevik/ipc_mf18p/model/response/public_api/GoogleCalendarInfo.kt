/*
 * Wraps one mutable calendar id that starts as an empty string and can be serialized.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import java.io.Serializable

data class GoogleCalendarInfo(
    var calendarId: String = ""
) : Serializable
