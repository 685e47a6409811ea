/*
 * Serializable record of six nullable strings and one nullable integer, all read-only and all
 * required at construction.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class CarnavigationsInfoHM(
        val productId: String?,
        val uuid: String?,
        val trialFlag: Int?,
        val updateAt: String?,
        val makerCode: String?,
        val downloadId: String?,
        val productName: String?
) : Serializable
