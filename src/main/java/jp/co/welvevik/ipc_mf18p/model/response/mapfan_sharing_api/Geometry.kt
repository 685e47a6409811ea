/*
 * Serializable geometry record: a nullable type string and a nullable coordinate list.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import java.io.Serializable

data class Geometry(
    val type :String?,
    val coordinates:List<Double>?
): Serializable
