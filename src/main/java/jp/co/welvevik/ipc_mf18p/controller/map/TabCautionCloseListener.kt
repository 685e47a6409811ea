/*
 * Runs the tab-switch action only when the caution dialog closes with its positive button. Here
 * the action is required and cannot be null.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.DialogInterface

import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener

/**
 * タブ切替時の注意喚起ダイアログ、閉じるボタン押下時リスナー
 *
 * @property caution CautionDialog
 * @property action Function0<Unit>
 */
class TabCautionCloseListener(private val caution: CautionDialog, private val action: () -> Unit) : OnContentDialogListener {

    /**
     * 注意喚起ダイアログ結果の取得
     *
     * @param dialog DialogInterface
     */
    override fun onClose(dialog: DialogInterface?) {
        (caution.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType)?.also {
            // A negative choice, or no SelectedButtonType in the arguments, skips the action.
            when (it) {
                CautionDialog.SelectedButtonType.POSITIVE -> { action.invoke() }
                CautionDialog.SelectedButtonType.NEGATIVE -> { }
            }
        }
    }
}
