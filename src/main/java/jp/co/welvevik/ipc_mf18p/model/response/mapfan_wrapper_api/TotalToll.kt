/*
 * Serializable wrapper for one nullable toll amount, used by both toll fields of Summary.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

import java.io.Serializable

data class TotalToll(
    val toll: Number?
) : Serializable
