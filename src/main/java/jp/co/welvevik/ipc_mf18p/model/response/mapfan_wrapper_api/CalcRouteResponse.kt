/*
 * Holds a route calculation reply with its route id, status, summary, shape points and drive plan,
 * stored as nullable fields.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

import java.io.Serializable
import java.util.ArrayList

data class CalcRouteResponse(
    val routeId: String?,
    override val status: String?,
    val summary: Summary?,
    var shape: ArrayList<Shape>?,
    var driveplan: ArrayList<DrivePlan>?)
    : MapFanWrapperCommonResponse, Serializable
