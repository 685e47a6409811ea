/*
 * Serializable record of five read-only nullable string fields, each of which must be passed when
 * constructed.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class CarnavigationsInfoPEC(
        val userId: String?,
        val ownersLinkUserId: String?,
        val deviceNo: String?,
        val modelNo: String?,
        val updateAt: String?
) : Serializable
