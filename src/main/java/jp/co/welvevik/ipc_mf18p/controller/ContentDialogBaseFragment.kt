/*
 * Base for content dialogs. onCreateDialog builds a titleless dialog with a transparent background
 * and the accent status bar color. The dialog ignores outside touches and swallows the back key.
 * onDismiss reports closure to onContentDialogListener, and readyToFinish passes the finishing
 * signal on to the target fragment.
 */
package jp.co.welvevik.ipc_mf18p.controller

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import androidx.fragment.app.DialogFragment
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.util.ResUtil

abstract class ContentDialogBaseFragment :
        DialogFragment(), ContentBaseMarker {
    /**
     * Defaults to a listener that does nothing, so close reports are dropped until one is
     * assigned; assigning null also silences them.
     */
    var onContentDialogListener: OnContentDialogListener? = object : OnContentDialogListener{
        override fun onClose(dialog: DialogInterface?) {}
    }

    init {
        retainInstance = true
    }

    private var isFinishing = false

    val mainActivity
        get() = activity as? MainActivity

    var dialogArguments = Bundle()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set before super.onCreateDialog so the theme is in place when the base class builds the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.SceneDialogTheme)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.statusBarColor = ResUtil.getColor(R.color.colorAccent)
        dialog.setCanceledOnTouchOutside(false)
        // Returning true consumes the back key on both down and up, so back never closes the
        // dialog even though isCancelable is true; other keys fall through.
        dialog.setOnKeyListener { dialogInterFace, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK) {
                true
            } else false
        }
        isCancelable = true
        return dialog
    }

    override fun onDestroyView() {
        dialog?.run {
            // keep a retained dialog from sending its dismiss message when the view is torn down
            if (retainInstance) setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onContentDialogListener?.onClose(dialog)
    }

    /**
     * The signal is forwarded only when the target fragment is a ContentBaseMarker; otherwise it
     * stops here.
     */
    override fun readyToFinish() {
        isFinishing = true
        (targetFragment as? ContentBaseMarker)?.readyToFinish()
    }

    fun tapPrevention() {
        mainActivity?.tapPrevention()
    }

}
