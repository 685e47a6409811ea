/*
 * Finishes a folder bookmark after the user picks a spot in the register-choice dialog. The chosen
 * SpotInfo is given the folder's id and sent to MapContent for registration.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.DialogInterface

import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

/**
 * 登録地点選択ダイアログで各項目押下時のダイアログ非表示のコールバック
 *
 * @property selectContent MapSelectRegisterContent
 * @property folder FolderInfo
 * @property mapContent MapContent
 */
class SpotFolderAssignCloseListener(
    private val selectContent: MapSelectRegisterContent,
    private val folder: FolderInfo,
    private val mapContent: MapContent
) : OnContentDialogListener {

    /**
     * ダイアログが閉じた際に呼び出される
     * @param dialog DialogInterface
     */
    override fun onClose(dialog: DialogInterface?) {
        // If no SpotInfo is stored, the handler returns, so the folder is not assigned and no
        // request is sent.
        val spot = selectContent.dialogArguments.getSerializable(MapSelectRegisterContent.Arguments.SPOT_DATA.key)
            as? SpotInfo? ?: return

        spot.folderId = folder.id
        mapContent.sendRequestRegisterSpot(spot)
    }
}
