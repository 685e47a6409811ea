/*
 * Holds a list search reply parsed by Gson, adding address results to the common search fields.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "results" fills results, which stays null when the key is absent.
 */
data class SearchListResponse(
    override val status: Int,
    override val service: String?,
    override val function: String?,
    override val address: String?,
    override val hit: Int,
    override val number: Int,
    override val outputPos: Int,
    override val outputCrs: String?,
    @SerializedName("results")
    var results: List<AddressData>?
): SearchCommonResponse
