/*
 * Serializable wrapper around a single read-only nullable string field.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class ForCarrozzeria(
        val cooperationId: String?
) : Serializable
