package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

import java.io.Serializable

/**
 * Serializing this needs DateTime to be Serializable too, or writing fails.
 */
data class Summary(
    val totalDistance: Number?,
    val totalTravelTime: Number?,
    val totalToll: TotalToll?,
    val totalTollEtc: TotalToll?,
    val departureTime: DateTime?,
    val sectionTime: ArrayList<Number>?
) : Serializable
