/*
 * Holds a date and a time as two separate strings.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class DateTime(
    var date: String = "",
    var time: String = ""
)
