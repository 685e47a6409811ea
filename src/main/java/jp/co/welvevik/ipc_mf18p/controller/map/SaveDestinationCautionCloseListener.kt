/*
 * Goes back to the top menu whenever the destination-save result dialog closes. The dialog's
 * arguments are not read, so every button leads there.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.DialogInterface

import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent

/**
 * 行先地保存結果ダイアログ、閉じるボタン押下時リスナー
 *
 * @property caution CautionDialog
 */
class SaveDestinationCautionCloseListener(private val caution: CautionDialog) : OnContentDialogListener {

    /**
     * ダイアログが閉じた際に呼び出される
     * @param dialog DialogInterface
     */
    override fun onClose(dialog: DialogInterface?) {
        // If mainActivity is null, nothing happens.
        caution.mainActivity?.changeFragment(TopMenuContent())
    }
}
