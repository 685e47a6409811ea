/*
 * Holds a free-word search reply parsed by Gson, adding a sort value and result items to the
 * common search fields.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "item" fills resourceResultList.
 */
data class SearchFreeWordResponse(
    override val status: Int,
    override val service: String?,
    override val function: String?,
    override val address: String?,
    override val hit: Int,
    override val number: Int,
    override val outputPos: Int,
    override val outputCrs: String?,
    val sort: Int,
    @SerializedName("item")
    var resourceResultList: List<ResourceResult>,

): SearchCommonResponse
