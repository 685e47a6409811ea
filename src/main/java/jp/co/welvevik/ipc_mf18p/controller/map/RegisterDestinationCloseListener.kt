/*
 * When the register-choice dialog closes with a spot chosen, replaces the current destination with
 * that spot. It shows progress and asks MapContent to delete the existing destinations. The save
 * of a new DestinationsInfo is passed to that delete as its callback.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.DialogInterface

import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.DestinationsInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

/**
 * 行先地として登録ボタン押下時のダイアログ非表示のコールバック
 *
 * @property selectContent MapSelectRegisterContent
 * @property mapContent MapContent
 */
class RegisterDestinationCloseListener(
    private val selectContent: MapSelectRegisterContent,
    private val mapContent: MapContent
) : OnContentDialogListener {

    /**
     * ダイアログが閉じた際に呼び出される
     * @param dialog DialogInterface
     */
    override fun onClose(dialog: DialogInterface?) {
        // If no SpotInfo is stored, the handler returns before showing progress or sending any
        // request.
        val spot = selectContent.dialogArguments.getSerializable(MapSelectRegisterContent.Arguments.SPOT_DATA.key)
            as? SpotInfo? ?: return

        selectContent.mainActivity?.showProgressIndicator()
        // The save is not sent directly, so whether it runs depends on how the delete request
        // calls the callback.
        mapContent.sendRequestDeleteDestinations { mapContent.sendRequestSaveDestination(DestinationsInfo(spot)) }
    }
}
