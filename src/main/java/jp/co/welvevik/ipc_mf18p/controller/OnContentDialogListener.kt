package jp.co.welvevik.ipc_mf18p.controller

import android.content.DialogInterface

/**
 * Receives a callback after a content dialog has been dismissed.
 */
interface OnContentDialogListener {
    fun onClose(dialog: DialogInterface?)
}
