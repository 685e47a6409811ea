/*
 * Drives an editable two-level list of bookmark folders and their spots, keeping each folder's
 * isSelected flag and each spot's isCheck flag inside the folders list the caller passed in.
 * Clicking a folder checkbox copies its state onto that folder's spots, and unchecking a spot
 * clears its folder's flag. After either click, updateCheckedAllItemsState reports through
 * onUnCheckAllItemsCallback, and notifyDataSetChanged redraws every row from the flags. Callers
 * read the result back through getSelectedSpots, hasSelectedItems or getAllItems.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.databinding.ItemBookmarkEditBinding
import jp.co.welvevik.ipc_mf18p.databinding.ItemBookmarkEditChildBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

class BookmarkEditListAdapter(
    context: Context,
    private val folders: ArrayList<BookmarkData>
) : BaseExpandableListAdapter() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Receives false whenever a box is unchecked. It receives true only when a check leaves every
     * folder selected. checkAllItems never calls it.
     */
    var onUnCheckAllItemsCallback: ((Boolean?) -> Unit)? = null
    /**
     * 全てのフォルダが選択されているか
     */
    private fun isAllCheck(): Boolean {
        // An empty folders list counts as all checked.
        folders.forEach {
           if(!it.isSelected){
               return false
           }
        }
        return true
    }

    /**
     * 全てのチェックボックスへチェックが入った時または解除された時の処理
     */
    private fun updateCheckedAllItemsState(isAllItems: Boolean) {
        // A single checked box does not mean everything is checked, so true is sent only after
        // isAllCheck. isAllCheck reads folder flags alone, so checking spots one by one sends
        // nothing.
        if (!isAllItems){
            onUnCheckAllItemsCallback?.invoke(false)
        }else{
            if (isAllCheck())
                onUnCheckAllItemsCallback?.invoke(true)
        }
    }

    /**
     * 親要素とその配下までの子要素を全選択or全解除します。
     */
    fun checkAllItems(isAllChcek: Boolean) {
        for (folder in folders) {
            folder.isSelected = isAllChcek
            // A folder whose spot list is null gets only its own flag set.
            folder.list ?: continue
            for (item in folder.list!!) {
                item.isCheck = isAllChcek
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the same list the adapter edits, so the caller sees every flag change.
     */
    fun getAllItems(): ArrayList<BookmarkData> {
        return folders
    }

    override fun getChild(parentIndex: Int, childIndex: Int): Any {
        // Falls back to the Int 0 when the folder's spot list is null.
        return folders[parentIndex].list?.get(childIndex) ?: 0
    }

    override fun getChildId(parentIndex: Int, childIndex: Int): Long {
        return 0
    }

    override fun getChildView(parentIndex: Int, childIndex: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        // Binds to a recycled row when one is given, otherwise inflates a new row without
        // attaching it, since the list attaches it itself.
        val binding = if (convertView == null) ItemBookmarkEditChildBinding.inflate(inflater, parent, false)
        else ItemBookmarkEditChildBinding.bind(convertView)
        folders[parentIndex].list?.get(childIndex)?.let { spot ->
                with(binding){
                    // The listener is replaced on every bind and captures this spot and
                    // parentIndex, so a recycled row acts on the spot it now shows.
                    checkboxBookmarkEditSpot.setOnClickListener {
                        val isChecked = (it as CheckBox).isChecked
                        spot.isCheck = isChecked
                        if(!isChecked){
                            // Unchecking a spot clears its folder's box, but checking a spot never
                            // sets it.
                            folders[parentIndex].isSelected = false
                        }
                        updateCheckedAllItemsState(isChecked)
                        // Redraws so the folder row picks up a changed folder flag.
                        notifyDataSetChanged()
                    }

                    imgBookmarkEditSpotIcon.setBackgroundResource(spot.genreIconId ?: R.drawable.ic_spotinfo_pin)
                    textBookmarkEditSpotTitle.text = spot.name
                    textBookmarkEditSpotAddress.text = spot.address
                    // A null isCheck shows as unchecked.
                    checkboxBookmarkEditSpot.isChecked = spot.isCheck ?: false
                }
            return binding.root
        }
        // Reached only when the folder's spot list is null, so the row keeps whatever a recycled
        // view last showed.
        return binding.root
    }

    override fun getChildrenCount(parentIndex: Int): Int {
        return folders[parentIndex].list?.size ?: 0
    }

    override fun getGroup(index: Int): Any {
        return folders[index]
    }

    override fun getGroupCount(): Int {
        return folders.size
    }

    override fun getGroupId(index: Int): Long {
        return 0
    }

    override fun getGroupView(parentIndex: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) ItemBookmarkEditBinding.inflate(inflater, parent, false)
        else ItemBookmarkEditBinding.bind(convertView)

        binding.checkboxBookmarkEditFolder.setOnClickListener {
            val isChecked = (it as CheckBox).isChecked

            folders[parentIndex].isSelected = isChecked
            // With a null spot list, the folder flag is still stored, but the callback and the
            // redraw are skipped.
            val childCount = folders[parentIndex].list ?: return@setOnClickListener
            for (other in childCount) {
                other.isCheck = isChecked
            }
            updateCheckedAllItemsState(isChecked)
            notifyDataSetChanged()
        }

        // The selected folder icon appears only for an expanded folder that has at least one spot.
        if (isExpanded && getChildrenCount(parentIndex) > 0) {
            binding.imgBookmarkFolder.setBackgroundResource(R.drawable.ic_bookmark_folder_selected)
        } else {
            binding.imgBookmarkFolder.setBackgroundResource(R.drawable.ic_bookmark_folder)
        }
        binding.textBookmarkEditFolderName.text = folders[parentIndex].folderInfo.name
        binding.textBookmarkEditFolderChildSize.text = folders[parentIndex].list?.size.toString()
        binding.checkboxBookmarkEditFolder.isChecked = folders[parentIndex].isSelected
        // Stores the expansion state on the folder's data each time its row is drawn.
        folders[parentIndex].isExpandedListItem = isExpanded
        return binding.root
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(group: Int, child: Int): Boolean {
        return true
    }

    /**
     * 選択中のスポットをリストで保持
     */
    fun getSelectedSpots(): List<SpotInfo> {
        // Walks folders in order, so spots come out grouped by folder in list order, and spots
        // whose isCheck is null are left out.
        val list = mutableListOf<SpotInfo>()
        folders.forEach { folder ->
            folder.list?.forEach { spotInfo ->
                if (spotInfo.isCheck == true) {
                    list.add(spotInfo)
                }
            }
        }
        return list
    }

    /**
     *  ブックマークフォルダ、ブックマークスポットのチェック状態の確認
     */
    fun hasSelectedItems(): Pair<Boolean,Boolean> {
        // The first value tells whether any folder is selected, and the second whether any spot is
        // checked. The loop returns as soon as both are true. For example, with folder A selected
        // and holding no checked spot, and folder B unselected with one checked spot, A sets the
        // first value. B's spot then sets the second, and the loop returns true to true.
        var selectedFolder = false
        var selectedSpot = false

        folders.forEach { folder ->
            if (folder.isSelected) {
                selectedFolder = true
                if(selectedSpot){
                    return@hasSelectedItems selectedFolder to selectedSpot
                }
            }

            folder.list?.forEach { spotInfo ->
                if (spotInfo.isCheck == true) {
                    selectedSpot = true
                    if(selectedFolder){
                        return@hasSelectedItems selectedFolder to selectedSpot
                    }
                }
            }
        }

        return selectedFolder to selectedSpot
    }
}
