/*
 * Holds one search result: a name, address, numeric counters and the JSON "item" array, read into
 * a list of IPCData.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import com.google.gson.annotations.SerializedName

/**
 * Only itemList is a var MutableList, so callers can replace or edit the items after parsing while
 * every other field stays fixed.
 */
data class ResourceResult(val name: String?,
                          val status: Int,
                          val hit: Int,
                          val address: String?,
                          val number: Int,
                          val output_pos: Int,
                          val output_crs: Int,
                          @SerializedName("item")
                          var itemList: MutableList<IPCData>) {
}
