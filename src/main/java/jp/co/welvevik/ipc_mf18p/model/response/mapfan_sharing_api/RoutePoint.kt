/*
 * Serializable pair of num and the JSON "item" list, which is mapped to function_seq and may be
 * null.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RoutePoint(val num: Int, @SerializedName("item") val function_seq: List<RoutePointSeq>?) : Serializable
