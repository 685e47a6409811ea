/*
 * Serializable shape that pairs a numeric type with its ShapePoint list and ShapeInfo, each of
 * which may be null.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

import java.io.Serializable

data class Shape(
    val type: Number?,
    val shapePoints: ArrayList<ShapePoint>?,
    val shapeInfo: ShapeInfo?
) : Serializable
