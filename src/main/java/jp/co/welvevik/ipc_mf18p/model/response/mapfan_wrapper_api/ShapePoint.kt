/*
 * Serializable longitude and latitude pair that makes up Shape.shapePoints, and both values may be
 * null.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

import java.io.Serializable

data class ShapePoint(
    val lon: Number?,
    val lat: Number?
) : Serializable
