/*
 * Screen for picking one of six bookmark sort orders, each shown as a checkable text view. On
 * start it restores the current order from its arguments and marks that option without leaving. A
 * tap records the new order in MainActivity.rollbackArguments under bookmarkSortConditionsDataKey,
 * then calls rollbackFragment(), so the previous screen receives the choice. The view binding
 * lives only between onCreateView and onDestroyView.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.databinding.ContentBookmarkSortConditionsBinding

class BookmarkSortConditionsContent : ContentBaseFragment() {

    companion object{
        /**
         * Key shared by the incoming arguments and the outgoing rollbackArguments. The reader of
         * the result must use the same key.
         */
        const val bookmarkSortConditionsDataKey = "bookmarkSortConditionsDataKey"
    }

    private var _binding: ContentBookmarkSortConditionsBinding? = null
    /**
     * Throws if touched before onCreateView or after onDestroyView. Listeners and updateConditions
     * rely on running while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Defaults to RegisterNew when arguments are missing or hold something other than this enum.
     */
    private var sortConditions = BookmarkSortConditions.RegisterNew

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContentBookmarkSortConditionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * A safe cast is used, so a wrong or missing argument keeps the default instead of failing.
     */
    override fun onViewInit() {
        (arguments?.getSerializable(bookmarkSortConditionsDataKey) as? BookmarkSortConditions)?.let {
            sortConditions = it
        }
        binding.checkedTextBookmarkSortRegisterNew.setOnClickListener {
            tapPrevention()
            updateConditions(BookmarkSortConditions.RegisterNew)
        }
        binding.checkedTextBookmarkSortRegisterOld.setOnClickListener {
            tapPrevention()
            updateConditions(BookmarkSortConditions.RegisterOld)
        }
        binding.checkedTextBookmarkSortUpdateNew.setOnClickListener {
            tapPrevention()
            updateConditions(BookmarkSortConditions.UpdateNew)
        }
        binding.checkedTextBookmarkSortUpdateOld.setOnClickListener {
            tapPrevention()
            updateConditions(BookmarkSortConditions.UpdateOld)
        }
        binding.checkedTextBookmarkSortDistance.setOnClickListener {
            tapPrevention()
            updateConditions(BookmarkSortConditions.Distance)
        }
        binding.checkedTextBookmarkSortAiueo.setOnClickListener {
            tapPrevention()
            updateConditions(BookmarkSortConditions.Aiueo)
        }
        // Passing false only draws the check for the restored order. Without it, opening the
        // screen would immediately hand a result back and leave.
        updateConditions(sortConditions, false)
    }

    /**
     * Every option is cleared before one is set, so exactly one view shows as checked. Taps pass
     * the default true, which also returns the choice to the caller.
     */
    private fun updateConditions(conditions: BookmarkSortConditions, needsRollback: Boolean = true) {
        sortConditions = conditions
        with(binding) {
            checkedTextBookmarkSortRegisterNew.isChecked = false
            checkedTextBookmarkSortRegisterOld.isChecked = false
            checkedTextBookmarkSortUpdateNew.isChecked = false
            checkedTextBookmarkSortUpdateOld.isChecked = false
            checkedTextBookmarkSortDistance.isChecked = false
            checkedTextBookmarkSortAiueo.isChecked = false
            when (sortConditions) {
                BookmarkSortConditions.RegisterNew -> checkedTextBookmarkSortRegisterNew.isChecked = true
                BookmarkSortConditions.RegisterOld -> checkedTextBookmarkSortRegisterOld.isChecked = true
                BookmarkSortConditions.UpdateNew -> checkedTextBookmarkSortUpdateNew.isChecked = true
                BookmarkSortConditions.UpdateOld -> checkedTextBookmarkSortUpdateOld.isChecked = true
                BookmarkSortConditions.Distance -> checkedTextBookmarkSortDistance.isChecked = true
                BookmarkSortConditions.Aiueo -> checkedTextBookmarkSortAiueo.isChecked = true
            }
        }
        // The value is stored before rollbackFragment() is called, so the returning screen can
        // read it. If mainActivity is null, nothing is stored or navigated.
        if (needsRollback) {
            mainActivity?.rollbackArguments
                ?.putSerializable(BookmarkSortConditionsContent.bookmarkSortConditionsDataKey, sortConditions)
            mainActivity?.rollbackFragment()
        }
    }

    enum class BookmarkSortConditions {
        RegisterNew,
        RegisterOld,
        UpdateNew,
        UpdateOld,
        Distance,
        Aiueo
    }
}
