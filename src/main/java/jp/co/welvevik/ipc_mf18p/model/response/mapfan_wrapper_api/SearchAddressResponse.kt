/*
 * Reply to an address lookup: it implements the shared status of MapFanWrapperCommonResponse and
 * adds an address and zipcode, and any of the three may be null.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api

data class SearchAddressResponse(
    override val status: String?,
    val address: String?,
    val zipcode: String?,
) : MapFanWrapperCommonResponse
