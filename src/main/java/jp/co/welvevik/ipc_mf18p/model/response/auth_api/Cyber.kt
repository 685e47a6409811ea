/*
 * Serializable pair of read-only nullable Boolean flags, so each flag can be true, false or
 * absent.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class Cyber(
        val isLinked: Boolean? ,
        val isSmartmembers: Boolean?
) : Serializable
