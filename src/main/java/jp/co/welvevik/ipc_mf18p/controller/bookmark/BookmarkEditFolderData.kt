/*
 * Serializable holder pairing an Int title id with an optional folder, defaulting to 0 and null.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo

data class BookmarkEditFolderData(var titleStringID : Int = 0,
                                  var folderInfo: FolderInfo? = null) : Serializable
