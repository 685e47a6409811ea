/*
 * An address record with region codes, a reading, a position and a line; every parameter has a
 * default, so empty instances can be built.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import java.io.Serializable

data class AddressData(
        val level: Int = 0,
        var name: String = "",
        var yomi: String = "",
        val prefcd: String = "",
        val citycd: String = "",
        val tyocd: String = "",
        val bancd: String = "",
        val lon: Double = 0.0,
        val lat: Double = 0.0,
        val line: String = "",
        var lastSelectionItem: Boolean = false) : Serializable {
    /**
     * This is a Java-style getter; lastSelectionItem is a var in a data class, so changing it also
     * changes equals and hashCode.
     */
    fun isLastSelectionItem() = lastSelectionItem
}
