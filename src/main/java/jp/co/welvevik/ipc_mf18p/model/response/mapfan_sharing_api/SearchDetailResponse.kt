/*
 * Holds a detailed search reply: the header fields from SearchCommonResponse plus sort and the
 * JSON "item" array as ResourceResultDetail entries.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import com.google.gson.annotations.SerializedName

/**
 * Status, hit, number and outputPos narrow the interface's Int? to non-null Int, while service,
 * function, address and outputCrs stay nullable; resourceResultList is a var MutableList that
 * callers can swap or edit.
 */
data class SearchDetailResponse(override val status: Int,
                                override val service: String?,
                                override val function: String?,
                                override val address: String?,
                                override val hit: Int,
                                override val number: Int,
                                override val outputPos: Int,
                                override val outputCrs: String?,
                                val sort: Int,
                                @SerializedName("item")
                                var resourceResultList: MutableList<ResourceResultDetail>) : SearchCommonResponse {
}
