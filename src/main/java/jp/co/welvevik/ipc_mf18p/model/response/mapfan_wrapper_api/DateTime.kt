/*
 * Pairs a date string with a time string, such as a drive plan stay start.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

import java.io.Serializable

data class DateTime(
val date: String?,
val time: String?
) : Serializable
