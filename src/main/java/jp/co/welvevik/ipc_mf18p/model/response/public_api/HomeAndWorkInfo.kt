/*
 * Holds a home or work place with its coordinates, address and timestamps in mutable fields, all
 * serializable.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.model.request.public_api.HomeAndWorkRequester

/**
 * With no arguments the defaults give type HOME and both coordinates 0.0, while the other fields
 * stay null.
 */
data class HomeAndWorkInfo(
    var type: HomeAndWorkRequester.Type? = HomeAndWorkRequester.Type.HOME,
    var lon: Double = 0.0,
    var lat: Double = 0.0,
    var address: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null
) : Serializable {
    // Copies only the location; type and timestamps are left empty.
    constructor(data: HomeAndWorkInfo) : this(null, data.lon, data.lat, data.address, null, null)
}
