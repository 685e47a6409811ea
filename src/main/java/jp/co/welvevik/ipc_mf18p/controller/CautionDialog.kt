/*
 * Builds a caution dialog from a CautionDialogData argument, filling in the title, message, spot
 * text and up to two buttons, and hiding the views whose text is null. Each button click calls
 * tapPrevention, writes a SelectedButtonType into dialogArguments and dismisses the dialog,
 * leaving the choice in that bundle. The view binding is valid from onCreateDialog until
 * onDestroyView.
 */
package jp.co.welvevik.ipc_mf18p.controller

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.databinding.ContentCautionDialogBinding

class CautionDialog : ContentDialogBaseFragment() {

    enum class Arguments(val key: String) {
        CAUTION_DATA("cautionData"),
    }

    enum class SelectedButtonType {
        POSITIVE,
        NEGATIVE,
    }

    private var _binding: ContentCautionDialogBinding? = null
    /**
     * Throws if read before onCreateDialog or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        _binding = ContentCautionDialogBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        // 表示メッセージを取得する
        val data = let {
            // A missing bundle, an absent key or a value of another type gives null, and the
            // dialog is then returned with the layout's own texts and no click listeners set.
            val cautionDialogData: Any? = arguments?.getSerializable(Arguments.CAUTION_DATA.key)
            if (cautionDialogData is CautionDialogData) {
                cautionDialogData
            } else {
                null
            }
        } ?: return dialog

        // 各メッセージを表示
        data.title?.let { binding.textAlertTitle.text = it } ?: run {
            binding.textAlertTitle.visibility = View.GONE
        }
        // A null message leaves the layout's text in place rather than hiding the view.
        data.message?.let { binding.textAlertMessage.text = it }

        // 旅程の不整合が発生する場合のテキスト表示
        data.spot?.let { binding.textCalcRouteTemporalInconsistency.text = it } ?: run {
            binding.textCalcRouteTemporalInconsistency.visibility = View.GONE
        }

        // プラスボタン
        binding.btnAlertDialogPositive.text = data.positiveText

        // Both branches apply the same done background and inversion text colour, so either the
        // label "OK" or positiveColorRed styles the button this way; any other case keeps the
        // layout's style.
        when {
            data.positiveText == "OK" -> {
                binding.btnAlertDialogPositive.setBackgroundResource(R.drawable.sl_btn_dialog_done)
                binding.btnAlertDialogPositive.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_text_inversion,
                    ),
                )
            }
            data.positiveColorRed -> {
                binding.btnAlertDialogPositive.setBackgroundResource(
                    R.drawable.sl_btn_dialog_done,
                )
                binding.btnAlertDialogPositive.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_text_inversion,
                    ),
                )
            }
        }

        binding.btnAlertDialogPositive.setOnClickListener {
            tapPrevention()
            // The result reuses the input key, which now holds a SelectedButtonType rather than
            // CautionDialogData.
            dialogArguments.putSerializable(Arguments.CAUTION_DATA.key, SelectedButtonType.POSITIVE)
            dialog.dismiss()
        }

        // マイナスボタン
        data.negativeText?.let {
            binding.btnAlertDialogNegative.text = it
            binding.btnAlertDialogNegative.setOnClickListener {
                tapPrevention()
                dialogArguments.putSerializable(
                    Arguments.CAUTION_DATA.key,
                    SelectedButtonType.NEGATIVE,
                )
                dialog.dismiss()
            }
        } ?: run {
            binding.btnAlertDialogNegative.visibility = View.GONE
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
