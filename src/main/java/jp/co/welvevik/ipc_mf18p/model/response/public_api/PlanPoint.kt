/*
 * Holds one point of a plan: its order, location and spot identity, plus schedule values for blank
 * time, start time and stay length. Both setters overwrite only location and spot identity fields
 * from another source, so the order and schedule values already on the point are kept.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import java.io.Serializable

data class PlanPoint(var order: Int = 0,
                     var name: String? = null,
                     var memo: String = "",
                     var lon: Double = 0.0,
                     var lat: Double = 0.0,
                     var spotCode: String? = null,
                     var groupCode: Int? = null,
                     var chainCode: Int? = null,
                     var recordSeq: Int? = null,
                     var rspLon: Double? = null,
                     var rspLat: Double? = null,
                     var blankMinutes: Int = 0,
                     var startTime: String = "",
                     var stayMinutes: Int = 0,
                     var startTimeIsFixed: Int = 0) : Serializable {

    /**
     * Unlike setSpotInfo, this also copies memo. The fields order, blankMinutes, startTime,
     * stayMinutes and startTimeIsFixed stay unchanged.
     */
    fun setPlanPointSpotInfo(planPoint: PlanPoint) {
        name = planPoint.name
        memo = planPoint.memo
        lon = planPoint.lon
        lat = planPoint.lat
        spotCode = planPoint.spotCode
        groupCode = planPoint.groupCode
        chainCode = planPoint.chainCode
        recordSeq = planPoint.recordSeq
        rspLon = planPoint.rspLon
        rspLat = planPoint.rspLat
    }

    /**
     * Memo keeps its current value here, since only the name, coordinates and codes come from the
     * SpotInfo.
     */
    fun setSpotInfo(data: SpotInfo) {
        name = data.name
        lon = data.lon
        lat = data.lat
        spotCode = data.spotCode
        groupCode = data.groupCode
        chainCode = data.chainCode
        recordSeq = data.recordSeq
        rspLon = data.rspLon
        rspLat = data.rspLat
    }
}
