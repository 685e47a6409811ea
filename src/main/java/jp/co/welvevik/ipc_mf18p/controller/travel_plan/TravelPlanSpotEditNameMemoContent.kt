/*
 * Lets the user edit the name and memo of one plan point and hands the edited point back to the
 * previous screen. The view binding exists only between onCreateView and onDestroyView. onViewInit
 * fills both fields from the PLAN_POINT argument and wires up counters and full-screen editing.
 * The done button writes the text into that same object, stores the object as rollback arguments
 * and then rolls back.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.databinding.ContentTravelPlanSpotEditNameMemoBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.util.CustomInputType
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import jp.co.welvevik.ipc_mf18p.util.setCustomFilter

// 各種スポット情報・名前・メモ編集画面
class TravelPlanSpotEditNameMemoContent : ContentBaseFragment() {
    enum class Arguments(val key: String) {
        PLAN_POINT("planPoint")
    }

    private var _binding: ContentTravelPlanSpotEditNameMemoBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so binding access belongs only in
     * view-lifetime callbacks.
     */
    private val binding get() = _binding!!

    /**
     * When the back stack changes, for example on return from the full-screen input bar, both
     * fields are readjusted from this fragment's arguments; without arguments nothing happens.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()

        // 全画面が含んだ入力バーから戻ってきた場合エディットテキストの動作調整
        arguments?.let { bundle ->
            TextUtil.setEditTextBackStackChange(binding.editSpotName, bundle)
            TextUtil.setEditTextBackStackChange(binding.editSpotMemo, bundle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentTravelPlanSpotEditNameMemoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewInit() {
        val planPoint = arguments?.getSerializable(Arguments.PLAN_POINT.key) as? PlanPoint?

        // スポット名------------------------------------------------------------------------
        binding.editSpotName.setCustomFilter(CustomInputType.TEXT, isSupportedMultiLine = false)
        // The name is filtered as single-line text and the memo as multi-line text. Each field
        // gets a live character counter and opens a full-screen editor titled with its label.
        TextUtil.setEditTextCount(
            editText = binding.editSpotName,
            textCount = binding.textSpotNameCount
        )
        TextUtil.setEditTextFullScreen(
            mainActivity = mainActivity,
            title = getString(R.string.spot_name),
            editText = binding.editSpotName
        )

        // スポットメモ---------------------------------------------------------------------
        binding.editSpotMemo.setCustomFilter(CustomInputType.TEXT, isSupportedMultiLine = true)
        TextUtil.setEditTextCount(
            editText = binding.editSpotMemo,
            textCount = binding.textSpotMemoCount
        )
        TextUtil.setEditTextFullScreen(
            mainActivity = mainActivity,
            title = getString(R.string.spot_memo),
            editText = binding.editSpotMemo,
            inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
        )

        // A null plan point, or a null name or memo, leaves the matching field empty.
        binding.editSpotName.setText(planPoint?.name ?: "")
        binding.editSpotMemo.setText(planPoint?.memo ?: "")

        binding.btnDone.setOnClickListener {
            tapPrevention()

            // Edits go straight into the deserialized plan point object; if it was null, these
            // writes are skipped and null is sent back.
            planPoint?.name = binding.editSpotName.text.toString()
            planPoint?.memo = binding.editSpotMemo.text.toString()

            // The rollback arguments are set before rollbackFragment and keyed with
            // TravelPlanEditContent's PLAN_POINT key, so they are already in place when the
            // previous screen resumes.
            mainActivity?.rollbackArguments = Bundle().apply {
                this.putSerializable(
                    TravelPlanEditContent.Arguments.PLAN_POINT.key,
                    planPoint,
                )
            }

            mainActivity?.rollbackFragment()
        }
    }


}
