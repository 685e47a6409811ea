/*
 * Shows a titled single-choice list of setting values passed in through fragment arguments and
 * checks the row at the selected index. Tapping a row hands that row's position back by putting it
 * in mainActivity's rollbackArguments and then calling rollbackFragment. onViewInit reads every
 * argument and wires the list, so it needs the binding that exists between onCreateView and
 * onDestroyView. The adapter reads the fragment's currentItemIndex to decide which row is checked.
 * Choosing the ETC toll target on an MF route first opens a CautionDialog, and the index is handed
 * back only when that dialog reports the positive button.
 */
package jp.co.welvevik.ipc_mf18p.controller.setting

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.databinding.ContentSettingSelectDetailBinding
import jp.co.welvevik.ipc_mf18p.databinding.ItemSettingSelectDetailBinding
import jp.co.welvevik.ipc_mf18p.model.definition.RouteSearchType
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollTarget

class SettingSelectDetailContent : ContentBaseFragment() {

    private var _binding: ContentSettingSelectDetailBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * The adapter compares each row position with this index to set the checked state.
     */
    var currentItemIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentSettingSelectDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding on to a view hierarchy that has
        // already been destroyed.
        _binding = null
    }

    override fun onViewInit() {
        // If the conditions, their array or the setting kind are missing or of the wrong type,
        // setup stops and the list stays empty with no click handler.
        val settingConditions =
            arguments?.getSerializable(SettingContent.Arguments.SettingConditions.key) as? SettingContent.SettingConditions ?: return
        val settingConditionsArray = settingConditions.array ?: return
        val currentSettingKind = arguments?.getSerializable(SettingContent.Arguments.CurrentSettingKind.key) as SettingContent.SettingKind? ?: return
        // When no selected index was passed, the first row is shown checked.
        currentItemIndex = arguments?.getSerializable(SettingContent.Arguments.SelectedItemIndex.key) as Int? ?: 0
        binding.textSettingSelectDetailTitle.text = context?.getString(currentSettingKind.stringId)

        binding.listSettingSelectDetail.adapter = SettingSelectDetailListAdapter(requireContext(), settingConditionsArray)
        // The row position i is compared directly with SettingTollTarget.Etc.value, so this check
        // relies on the list order matching those values.
        binding.listSettingSelectDetail.setOnItemClickListener { _, _, i, _ ->
            tapPrevention()
            // Choosing the ETC toll target on an MF route asks for confirmation first
            if (currentSettingKind == SettingContent.SettingKind.Tolltarget &&
                AppGlobals.accountType.routeSearchType == RouteSearchType.MF_ROUTE &&
                i == SettingTollTarget.Etc.value)
            {
                val cautionDialog = CautionDialog()
                cautionDialog.onContentDialogListener = object : OnContentDialogListener {
                    override fun onClose(dialog: DialogInterface?) {
                        // The dialog stores the pressed button under the same key it received its
                        // data under; if nothing of that type is stored, closing does nothing.
                        val buttonType = cautionDialog.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType ?: return
                        when (buttonType) {
                            CautionDialog.SelectedButtonType.POSITIVE -> {
                                // Only the positive button returns the index; any other button
                                // leaves this screen open with its earlier selection.
                                cautionDialog.mainActivity?.rollbackArguments = (
                                    Bundle().apply {
                                        putSerializable(SettingContent.Arguments.SelectedItemIndex.key, i)
                                    }
                                )
                                cautionDialog.mainActivity?.rollbackFragment()
                            }
                            else -> {
                            }
                        }
                    }
                }
                cautionDialog.arguments = Bundle().apply {
                    putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                        message = activity?.getString(R.string.caution_mf_tall_target_etc)
                    ))
                }
                mainActivity?.showDialogFragment(cautionDialog)
            } else {
                // For example, tapping the third row puts 2 under SelectedItemIndex before the
                // fragment is rolled back.
                mainActivity?.rollbackArguments = (
                    Bundle().apply {
                        putSerializable(SettingContent.Arguments.SelectedItemIndex.key, i)
                    }
                )
                mainActivity?.rollbackFragment()
            }
        }
    }

    /**
     * Inner class so getView can read the outer fragment's currentItemIndex.
     */
    inner class SettingSelectDetailListAdapter(
        context: Context, val items: Array<String>
    ) : BaseAdapter() {

        private val inflater = LayoutInflater.from(context)

        override fun getCount(): Int { return items.size }

        override fun getItem(position: Int): Any { return items[position] }

        override fun getItemId(position: Int): Long { return position.toLong() }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is rebound instead of inflated again.
            val binding = if (convertView == null) {
                ItemSettingSelectDetailBinding.inflate(inflater, parent, false)
            } else {
                ItemSettingSelectDetailBinding.bind(convertView)
            }

            val item = getItem(position) as String?
            if (item == null) { return binding.root }

            binding.textSettingSelectDetailItem.text = item
            // Exactly one row is checked while currentItemIndex is within the item range, and none
            // when it is outside it.
            binding.textSettingSelectDetailItem.isChecked = position == currentItemIndex

            return binding.root
        }
    }
}
