/*
 * Holds a folder's id, kind, name and timestamps as a value that can be passed through Java
 * serialization.
 */
package jp.co.welvevik.ipc_mf18p.model.response.public_api

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.model.request.public_api.FoldersRequester

data class FolderInfo(
    val id: String? = null,
    val type: FoldersRequester.Type = FoldersRequester.Type.SPOT,
    val name: String = "",
    val createdAt: String? = null,
    val updatedAt: String? = null
) : Serializable
