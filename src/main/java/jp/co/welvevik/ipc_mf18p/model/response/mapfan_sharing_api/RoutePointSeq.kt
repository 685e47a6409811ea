/*
 * Serializable entry of the RoutePoint item list, carrying a nullable code, type, priority and a
 * lon/lat pair.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import java.io.Serializable

data class RoutePointSeq(val pst_attcode: String?,
                         val rsp_type: Int,
                         val priority: Int,
                         val lon: Double,
                         val lat: Double) : Serializable
