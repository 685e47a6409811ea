/*
 * Shows a caution dialog whose content depends on one boolean argument. When it is true, the
 * dialog shows the car-navigation caution text for AppGlobals.accountType along with a
 * do-not-show-again checkbox. Otherwise it shows a linking message and a button that opens
 * ServerProperties.urlAssistNavi through mainActivity. The OK button stores CautionDialog's
 * POSITIVE value under CautionDialog's key in dialogArguments, so the result has the same shape as
 * a CautionDialog result.
 */
package jp.co.welvevik.ipc_mf18p.controller

import android.app.Dialog
import android.os.Bundle
import android.view.View
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.databinding.ContentCautionNaviBinding

class CautionNaviDialog : ContentDialogBaseFragment() {
    enum class Arguments(val key: String) {
        IS_CHECKED_PLAN_RESERVATION_CAUTION("isCheckedPlanReservationCaution"),
    }

    private var _binding: ContentCautionNaviBinding? = null
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        _binding = ContentCautionNaviBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        // A missing arguments bundle or key gives false, which selects the linking-message mode.
        val isCheckedGotoCarNaviCheckBox: Boolean = arguments?.getBoolean(
            Arguments.IS_CHECKED_PLAN_RESERVATION_CAUTION.key,
            false,
        ) ?: false

        binding.btnWebTo.setOnClickListener {
            tapPrevention()
            // If mainActivity is null, the tap does nothing beyond tapPrevention.
            mainActivity?.webTo(ServerProperties.urlAssistNavi)
        }

        if (isCheckedGotoCarNaviCheckBox) {
            binding.textCautionMessage.text =
                getString(AppGlobals.accountType.carNaviType.cautionTextResId)
            binding.btnWebTo.visibility = View.GONE
            binding.layoutCheckBox.visibility = View.VISIBLE
        } else {
            binding.textCautionMessage.text = getString(R.string.caution_message_need_linked)
            binding.btnWebTo.visibility = View.VISIBLE
            binding.layoutCheckBox.visibility = View.GONE
        }

        // OKボタン
        binding.btnOk.setOnClickListener {
            tapPrevention()
            dialogArguments.putSerializable(
                CautionDialog.Arguments.CAUTION_DATA.key,
                CautionDialog.SelectedButtonType.POSITIVE,
            )
            // The checkbox state is stored only in checkbox mode, under the same key that carried
            // the input flag; in linking mode that key is not written.
            if (isCheckedGotoCarNaviCheckBox) {
                dialogArguments.putBoolean(
                    Arguments.IS_CHECKED_PLAN_RESERVATION_CAUTION.key,
                    binding.checkNotDisplayNextTime.isChecked,
                )
            }

            dialog.dismiss()
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
