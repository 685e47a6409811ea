package jp.co.welvevik.ipc_mf18p.util

import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.MainActivity

fun TextView.setCustomFilter(
    inputType: CustomInputType,
    isSupportedMultiLine: Boolean
) {
    val inputFilters = mutableListOf<InputFilter>()
    // An earlier CustomInputFilter is dropped so repeated calls do not stack. Other filters keep
    // their order and the new one goes last.
    inputFilters.addAll(this.filters.filter { it !is CustomInputFilter })
    val customFilter = CustomInputFilter(inputType)
    customFilter.isSupportedMultiLine = isSupportedMultiLine
    inputFilters.add(customFilter)
    this.filters = inputFilters.toTypedArray()
}

fun EditText.setOnIllegalCharacterListener(l: (() -> Unit)) {
    // Only the first CustomInputFilter is used; nothing happens if setCustomFilter was never
    // called.
    val customFilter = this.filters.filterIsInstance(CustomInputFilter::class.java).firstOrNull()
    customFilter?.setIllegalCharacterListener(l)
}

fun Fragment.showIllegalCharacterDialog() {
    val dialog = CautionDialog()
    val bundle = Bundle()
    bundle.putSerializable(
        CautionDialog.Arguments.CAUTION_DATA.key,
        CautionDialogData(
            message = this.getString(R.string.emoji_error_message),
            positiveBtnText = this.getString(R.string.ok)
        )
    )
    // The dialog is shown only when the fragment is hosted by MainActivity; otherwise this does
    // nothing.
    dialog.arguments = bundle
    (this.activity as? MainActivity)?.showDialogFragment(dialog)
}
