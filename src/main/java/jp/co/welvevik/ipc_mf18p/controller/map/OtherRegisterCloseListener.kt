/*
 * After the "other register" dialog closes, shows the registration-completed dialog. Its title is
 * the type name that dialog stored in its arguments.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.content.DialogInterface

import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener

/**
 * 『その他登録』ダイアログ、閉じるボタン押下時リスナー
 *
 * @property content MapOtherContent
 * @property mapContent MapContent
 */
class OtherRegisterCloseListener(
    private val content: MapOtherContent,
    private val mapContent: MapContent
) : OnContentDialogListener {

    /**
     * ダイアログが閉じた際に呼び出される
     * @param dialog DialogInterface
     */
    override fun onClose(dialog: DialogInterface?) {
        // If no type name is stored, the handler ends without showing the completion dialog.
        val title = content.dialogArguments.getString(MapOtherContent.Arguments.OVERRIDE_TYPE_NAME.key) ?: return

        mapContent.showRegisterCompletedDialog(title)
    }
}
