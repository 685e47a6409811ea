/*
 * An immutable, Serializable record for one access entry: a code, an optional name and info, a
 * distance and a lon/lat pair.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import java.io.Serializable

data class AccessFunctionSeq(
        val acscode: Int,
        val name: String?,
        val info: String?,
        val distance: Int,
        val lon: Double,
        val lat: Double) : Serializable
