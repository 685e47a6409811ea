/*
 * Declares the nullable header fields shared by search responses; an implementer may override them
 * with non-null types.
 */
package jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api

interface SearchCommonResponse {

    val status: Int?
    val service: String?

    val function: String?
    val address: String?
    val hit: Int?
    val number: Int?
    val outputPos: Int?

    val outputCrs: String?
}
