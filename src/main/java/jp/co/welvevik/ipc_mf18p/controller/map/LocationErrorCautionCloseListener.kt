/*
 * Runs the optional action when the location-error caution dialog closes with its positive button.
 * A negative choice, or no recorded choice, does nothing.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.DialogInterface

import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener

/**
 * 位置情報エラー時注意喚起ダイアログ、閉じる、OKボタン押下時リスナー
 *
 * @property caution CautionDialog
 * @property action Function0<Unit>?
 */
class LocationErrorCautionCloseListener(private val caution: CautionDialog, private val action: (() -> Unit)?) : OnContentDialogListener {

    /**
     * ダイアログが閉じた際に呼び出される
     * @param dialog DialogInterface
     */
    override fun onClose(dialog: DialogInterface?) {
        (caution.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType)?.also {
            // If the argument is missing or is not a SelectedButtonType, the as? cast gives null
            // and this when is skipped.
            when (it) {
                CautionDialog.SelectedButtonType.POSITIVE -> { action?.invoke() }
                CautionDialog.SelectedButtonType.NEGATIVE -> {  }
            }
        }
    }
}
