/*
 * Serializable car position record; only lon and lat default to 0.0 and are reassignable, while
 * every other field must be passed and may be null.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class CarPositionsInfo(
        var lon: Double = 0.0,
        var lat: Double = 0.0,
        val timestamp: String?,
        val velocity: Int?,
        val direction: Int?,
        val roadType: Int?,
        val accOffFlg: Boolean?
) : Serializable
