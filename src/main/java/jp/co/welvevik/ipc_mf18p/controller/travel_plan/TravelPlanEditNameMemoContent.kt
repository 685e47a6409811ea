/*
 * Edits the name and memo of the shared AppGlobals.travelPlan. onViewInit fills both fields from
 * the plan and sets their input filters, character counters and full-screen editing. OK copies
 * both fields back into the plan and leaves the screen, while close leaves without saving. When
 * the back stack changes, the fields are restored from the arguments through TextUtil and the
 * title is refreshed.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.databinding.ContentTravelPlanEditNameMemoBinding
import jp.co.welvevik.ipc_mf18p.util.CustomInputType
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import jp.co.welvevik.ipc_mf18p.util.setCustomFilter

class TravelPlanEditNameMemoContent : ContentBaseFragment() {

    private var _binding: ContentTravelPlanEditNameMemoBinding? = null

    private val binding: ContentTravelPlanEditNameMemoBinding
        get() = _binding!!

    override fun onBackStackChanged() {
        super.onBackStackChanged()
        arguments?.let {
            TextUtil.setEditTextBackStackChange(binding.editPlanName, it)
            // The title mirrors the name being typed, falling back to the create-plan string when
            // the name is empty.
            if (binding.editPlanName.text.isEmpty()) {
                binding.textTitleName.setText(R.string.travel_plan_create)
            } else {
                binding.textTitleName.text = binding.editPlanName.text
            }

            TextUtil.setEditTextBackStackChange(binding.editPlanMemo, it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentTravelPlanEditNameMemoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewInit() {
        if (AppGlobals.travelPlan.name.isEmpty()) {
            binding.textTitleName.setText(R.string.travel_plan_create)
        } else {
            binding.textTitleName.text = AppGlobals.travelPlan.name
        }

        binding.btnClose.setOnClickListener {
            tapPrevention()
            mainActivity?.rollbackFragment()
        }
        binding.btnTitleOk.setOnClickListener {
            tapPrevention()
            // Name and memo are saved together and only here, so leaving by close discards both
            // edits.
            AppGlobals.travelPlan.name = binding.editPlanName.text.toString()
            AppGlobals.travelPlan.memo = binding.editPlanMemo.text.toString()
            mainActivity?.rollbackFragment()
        }

        val editNameNameEditText = binding.editPlanName
        editNameNameEditText.setCustomFilter(CustomInputType.TEXT, false)
        TextUtil.setEditTextCount(editNameNameEditText, binding.textPlanNameCount)
        TextUtil.setEditTextFullScreen(
            mainActivity,
            getString(R.string.plan_title),
            editNameNameEditText
        )

        val editNameMemoEditText = binding.editPlanMemo
        // Uses the same text filter as the name field but with the flag set to true, unlike the
        // name field.
        editNameMemoEditText.setCustomFilter(CustomInputType.TEXT, true)
        TextUtil.setEditTextCount(editNameMemoEditText, binding.textPlanMemoCount)
        // Only the memo's full-screen editor gets the multi-line flag; the name uses the default
        // input type.
        TextUtil.setEditTextFullScreen(
            mainActivity,
            getString(R.string.plan_memo),
            editNameMemoEditText,
            InputType.TYPE_TEXT_FLAG_MULTI_LINE
        )

        // Filled last from the shared plan, so reopening the screen shows the values saved on the
        // previous OK.
        binding.editPlanName.setText(AppGlobals.travelPlan.name)
        binding.editPlanMemo.setText(AppGlobals.travelPlan.memo)
    }
}
