/*
 * Goes back to the top menu whenever the vehicle-position caution dialog closes. The dialog's
 * arguments are not read, so every button leads there.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.DialogInterface

import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent

/**
 * 自車位置取得時注意喚起ダイアログ、閉じる、OKボタン押下時リスナー
 *
 * @property caution CautionDialog
 */
class MyCarPositionCautionCloseListener(private val caution: CautionDialog) : OnContentDialogListener {

    /**
     * ダイアログが閉じた際に呼び出される
     * @param dialog DialogInterface
     */
    override fun onClose(dialog: DialogInterface?) {
        // If mainActivity is null, the fragment change is skipped.
        caution.mainActivity?.changeFragment(TopMenuContent())
    }
}
