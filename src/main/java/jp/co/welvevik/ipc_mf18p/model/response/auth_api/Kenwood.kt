/*
 * Serializable holder of a single nullable isAssist flag.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class Kenwood(
    val isAssist: Boolean?
) : Serializable
