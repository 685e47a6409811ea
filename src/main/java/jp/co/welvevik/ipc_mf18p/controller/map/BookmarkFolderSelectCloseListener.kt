/*
 * Reacts to the folder-choice dialog closing by registering a bookmark spot in the chosen folder.
 * When the map has no center spot, the search-result spot is filed directly. Otherwise a
 * MapSelectRegisterContent dialog asks which spot to register, and its
 * SpotFolderAssignCloseListener finishes the job with the same folder.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.DialogInterface

import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditSelectFolderContent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo

/**
 * オブジェクトブックマークのフォルダ選択のコールバック
 *
 * @property bookmarkContent BookmarkEditSelectFolderContent
 * @property mapContent MapContent
 */
class BookmarkFolderSelectCloseListener(
    private val bookmarkContent: BookmarkEditSelectFolderContent,
    private val mapContent: MapContent
) : OnContentDialogListener {
    /**
     * フォルダ選択ダイアログを閉じる
     *
     * @param dialog DialogInterface?
     */
    override fun onClose(dialog: DialogInterface?) {
        // If no FolderInfo is stored in the arguments, no folder was chosen, so the handler stops
        // and nothing is registered.
        val bookmarkFolderInfo = bookmarkContent.dialogArguments
            .getSerializable("BookmarkEditSelectFolderDataKey")
            as FolderInfo? ?: return

        if (mapContent.mapCenterPointSpot == null) {
            // With no center spot, searchResultPointSpot must already be set here, because each !!
            // assertion throws if it is null.
            mapContent.searchResultPointSpot!!.folderId = bookmarkFolderInfo.id
            mapContent.sendRequestRegisterSpot(mapContent.searchResultPointSpot!!)
        } else {
            val selectSpotDialog = MapSelectRegisterContent().apply {
                mapMode = mapContent.mapMode
                searchSpot = mapContent.searchResultPointSpot
                centerSpot = mapContent.mapCenterPointSpot
                onContentDialogListener = SpotFolderAssignCloseListener(this, bookmarkFolderInfo, mapContent)
            }
            bookmarkContent.mainActivity?.showDialogFragment(selectSpotDialog)
        }
    }
}
