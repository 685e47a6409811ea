/*
 * Serializable numeric metadata held by Shape, with every field a nullable Number.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

import java.io.Serializable

data class ShapeInfo(
    val roadType: Number?,
    val dataId: Number?,
    val info: Number?
) : Serializable
