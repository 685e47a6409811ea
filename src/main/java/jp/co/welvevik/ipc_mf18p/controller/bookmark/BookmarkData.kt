/*
 * One folder row: the folder, its spots, and selection and expansion flags. It is Serializable so
 * rows can travel inside BookmarkBaseData.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

data class BookmarkData(val folderInfo: FolderInfo,
                        var isSelected: Boolean = false,
                        val list : List<SpotInfo>? = null,
                        var isExpandedListItem : Boolean = false) : Serializable {

}
