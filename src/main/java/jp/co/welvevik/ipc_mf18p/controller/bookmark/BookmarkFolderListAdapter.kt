/*
 * Backs a list of bookmark folders, each row showing a folder's name and the count paired with it.
 * getView reuses or inflates a row binding and wires the rename button, which opens
 * BookmarkEditFolderNameContent through the owning MainActivity. When that dialog closes, the
 * edited folder read from its arguments goes to onFolderUpdateEvent. Rename is hidden for the
 * first row and in travel-plan mode.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.databinding.ItemBookmarkFolderBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo

/**
 * Each item pairs a folder with the number shown next to its name. items is a var, so callers can
 * swap in a new list.
 */
class BookmarkFolderListAdapter(
    val context: MainActivity,
    var items: List<Pair<FolderInfo, Int>>,
    private val isTravelPlan: Boolean
) : BaseAdapter() {

    /**
     * Called with the folder read back from the rename dialog when it closes. If this is unset, a
     * rename is dropped silently.
     */
    var onFolderUpdateEvent: ((folder: FolderInfo) -> Unit)? = null

    var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Pair<FolderInfo, Int> {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is rebound with bind() rather than inflated again. So convertView must be
        // a row this adapter inflated earlier.
        val binding = if (convertView == null) {
            ItemBookmarkFolderBinding.inflate(inflater, parent, false)
        } else {
            ItemBookmarkFolderBinding.bind(convertView)
        }
        val item = getItem(position)

        // The listener is set again on every getView call. This makes a recycled row capture the
        // item now at this position, not the one it showed before.
        binding.btnBookmarkEditFolderName.setOnClickListener {
            context.tapPrevention()
            val content = BookmarkEditFolderNameContent()
            val data = BookmarkEditFolderData(R.string.bookmark_edit_rename_folder, item.first)
            content.arguments = Bundle().apply {
                putSerializable("BookmarkEditCreateFolderDataKey", data)
            }
            content.onContentDialogListener = object : OnContentDialogListener {
                override fun onClose(dialogInterface: DialogInterface?) {
                    // The result is read from the dialog's own arguments under the same key used
                    // to send the data. Only a non-null value reaches onFolderUpdateEvent.
                    val serializable =
                        content.dialogArguments.getSerializable("BookmarkEditCreateFolderDataKey")
                    val data = serializable as FolderInfo?
                    data?.let{
                        onFolderUpdateEvent?.invoke(data)
                    }
                }
            }
            context?.showDialogFragment(content)
        }
        // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned. Example:
        // position 0 is never renamable, and in travel-plan mode no row is.
        binding.btnBookmarkEditFolderName.visibility = if (isTravelPlan || position == 0) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        binding.textBookmarkFolderName.text = item.first.name

        binding.textBookmarkFolderChildSize.text = item.second.toString()

        return binding.root
    }
}
