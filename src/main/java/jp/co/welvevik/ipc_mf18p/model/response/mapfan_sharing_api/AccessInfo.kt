/*
 * Pairs a count with a nullable list of AccessFunctionSeq; Gson fills function_seq from the JSON
 * key "item", not from the property name.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AccessInfo(
        val num: Int,
        @SerializedName("item")
        val function_seq: List<AccessFunctionSeq>?) : Serializable
