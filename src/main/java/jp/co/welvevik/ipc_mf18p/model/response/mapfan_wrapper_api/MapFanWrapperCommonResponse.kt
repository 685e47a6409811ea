/*
 * Gives wrapper API replies such as CalcRouteResponse a shared nullable status string.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

interface MapFanWrapperCommonResponse{
    val status: String?
}
