/*
 * Serializable record pairing geometry with properties, and exposing lat and lon read from the
 * coordinates.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import java.io.Serializable

data class IPCData(
    val geometry: Geometry?,
    val properties: Property?,
): Serializable{
    // coordinates are ordered [lon, lat]
    val lat: Double get() = geometry?.coordinates?.get(1)!!
    /**
     * Throws NullPointerException when geometry or coordinates is null.
     */
    val lon: Double get() = geometry?.coordinates?.get(0)!!
}
