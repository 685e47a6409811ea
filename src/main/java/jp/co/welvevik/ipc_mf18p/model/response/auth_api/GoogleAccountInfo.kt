/*
 * Serializable mutable holder for googleid, access_token and expires_in, defaulting to empty or
 * zero.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class GoogleAccountInfo(
    var googleid: String = "",
    var access_token: String = "",
    var expires_in: Int = 0
) : Serializable
