/*
 * Shows a dialog that lists folders passed in its arguments bundle and reports which one was
 * tapped. The caller puts a FoldersData under BOOKMARK_EDIT_FOLDERS_KEY and may set
 * isRegistrationKey to change the title. A tap stores the chosen FolderInfo in dialogArguments
 * under bookmarkEditSelectFolderDataKey and then dismisses. Cancel dismisses without storing
 * anything. The inner adapter only renders each folder's name.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.ContentDialogBaseFragment
import jp.co.welvevik.ipc_mf18p.databinding.ContentBookmarkEditSelectFolderDialogBinding
import jp.co.welvevik.ipc_mf18p.databinding.ItemBookmarkEditSelectFolderBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import java.io.Serializable

class BookmarkEditSelectFolderContent : ContentDialogBaseFragment() {
    private var _binding: ContentBookmarkEditSelectFolderDialogBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView, because it throws while _binding is
     * null.
     */
    private val binding get() = _binding!!

    companion object {
        const val bookmarkEditSelectFolderDataKey = "BookmarkEditSelectFolderDataKey"
        const val isRegistrationKey = "isRegistration"
        const val BOOKMARK_EDIT_FOLDERS_KEY = "BookmarkEditSelectFoldersKey"
    }

    /**
     * Wraps the folder list so it fits into a Bundle as one Serializable value.
     */
    data class FoldersData(
        var list: ArrayList<FolderInfo>
    ): Serializable

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        _binding = ContentBookmarkEditSelectFolderDialogBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        //キャンセルボタン
        binding.btnBookmarkEditCancelSelectFolder.setOnClickListener {
            tapPrevention()
            dialog.dismiss()
        }

        // Missing arguments or a false flag leave the layout's default title.
        if ((arguments?.getBoolean(isRegistrationKey)) == true) {
            binding.textBookmarkEditSelectFolderTitle.text = resources.getString(R.string.bookmark_edit_save_folder)
        }

        // A missing value, or one of another type, gives null, so no adapter is set and the list
        // stays empty.
        val folderList = arguments?.getSerializable(BOOKMARK_EDIT_FOLDERS_KEY) as? FoldersData

        folderList?.let {
            // フォルダーリストの表示
            it.list.let { folders->
                binding.listBookmarkEditSelectFolder.apply {
                    adapter = BookmarkEditSelectFolderListAdapter(requireContext(), folders)

                    setOnItemClickListener { _, _, itemIndex, _ ->
                        tapPrevention()
                        // A new Bundle on every tap, so it holds only the folder just chosen.
                        dialogArguments = Bundle()
                        // Here adapter is the ListView's own adapter, and getItem returns the
                        // FolderInfo at the tapped position.
                        dialogArguments.putSerializable(bookmarkEditSelectFolderDataKey, adapter.getItem(itemIndex) as FolderInfo)
                        dialog.dismiss()
                    }
                }
            }

        }
        return dialog
    }

    inner class BookmarkEditSelectFolderListAdapter(
        context: Context,
        private val items: List<FolderInfo>
    ) : BaseAdapter() {
        private val inflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            // Ids are simply positions.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return with(
                if (convertView == null) ItemBookmarkEditSelectFolderBinding.inflate(inflater, parent, false)
                else ItemBookmarkEditSelectFolderBinding.bind(convertView)
            ) {
                // Each bind overwrites the recycled row's name, so no stale text stays.
                textBookmarkEditSelectFolderName.text = (getItem(position) as FolderInfo).name
                root
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is no longer held.
        _binding = null
    }
}
