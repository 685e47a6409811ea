/*
 * Describes one drive plan entry: its type, stay pin values, stay start and length, and section
 * time, all optional.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

import java.io.Serializable

/**
 * sectionTime accepts any Number subtype.
 */
data class DrivePlan(
    val type: String?,
    val stayingTimePin: String?,
    val stayingTimePinChange: String?,
    val stayingStartTime: DateTime?,
    val stayingTime: String?,
    val sectionTime: Number?
): Serializable
