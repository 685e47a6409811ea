/*
 * Runs a bookmark edit screen that shows folders and their saved spots in an expandable checkbox
 * list, and lets the user delete selected items, move selected spots to another folder, or create
 * a folder. The list arrives once through the fragment arguments into bookmarkBaseData. Every
 * change is written back there, and updateUI then rebuilds the adapter from it. Deletes and moves
 * run on GlobalScope, where each callback-based request is wrapped in suspendCoroutine so the
 * requests go out one after another. The results are then applied on the main thread.
 * deletedFolderIDs and deletedSpotIDs carry the successful deletions from the request callbacks to
 * the pruning step.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.databinding.ContentBookmarkEditBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.public_api.FoldersRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.SpotsRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.util.DebugLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkEditContent: BookmarkContentBase() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws if it is read outside that window.
     */
    private var _binding: ContentBookmarkEditBinding? = null
    private val binding get() = _binding!!

    /**
     * Set to a fresh empty list when a delete is confirmed, then filled only with non-empty IDs
     * whose delete request succeeded. While still null, updateBookmarkFolderDataWithoutDeletedData
     * changes nothing.
     */
    var deletedFolderIDs : MutableList<String>? = null
    var deletedSpotIDs : MutableList<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ContentBookmarkEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that background request completions can see the view is gone; they check
        // _binding before calling updateUI.
        _binding = null
    }

    override fun onViewInit() {
        mainActivity?.trackScreen(TrackingScreen.BOOKMARK_EDIT)

        // The select-all checkbox passes its new checked state to the adapter, which applies it to
        // every row.
        binding.checkboxBookmarkEditAll.setOnClickListener {
            tapPrevention()

            @Suppress("UNCHECKED_CAST")
            (binding.listBookmarkEdit.expandableListAdapter as BookmarkEditListAdapter).checkAllItems(
                binding.checkboxBookmarkEditAll.isChecked
            )
        }

        // 引数からのデータ受け取り
        (arguments?.getSerializable(bookmarkBaseDataKey) as? BookmarkBaseData)?.list?.let {
            // When the arguments hold no BookmarkBaseData or its list is null, onViewInit returns
            // here. In that case updateUI and the button listeners below are never set up.
            bookmarkBaseData = it
        } ?: return

        // Arguments are cleared after reading, so the initial list is taken from them only once.
        // Later state lives in bookmarkBaseData and in the snapshot that updateUI saves.
        arguments = null
        updateUI()

        // 削除ボタン
        binding.btnBookmarkEditExecuteDelete.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.BOOKMARK_EDIT_REMOVE)

            // The first flag of the pair means a folder is selected, the second that a spot is
            // checked; a missing adapter counts as nothing selected.
            val (isFolderChecked, isSpotChecked) = (binding.listBookmarkEdit.expandableListAdapter as? BookmarkEditListAdapter)?.hasSelectedItems()
                ?: (false to false)

            val dialog = CautionDialog()
            // With nothing selected, the dialog is a plain notice that has no listener and no
            // cancel button, so closing it does nothing.
            if (!isFolderChecked && !isSpotChecked) {
                dialog.arguments = Bundle().apply {
                    putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key,
                        CautionDialogData(message = getString(R.string.bookmark_edit_no_selected))
                    )
                }
            } else {
                dialog.onContentDialogListener = object : OnContentDialogListener {
                    override fun onClose(dialogInterface: DialogInterface?) {
                        // The pressed button is read back from the dialog's own arguments under
                        // the same CAUTION_DATA key. Any other or missing value ends the handler
                        // without deleting.
                        val result = dialog.dialogArguments
                            .getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType
                            ?: return

                        if (result == CautionDialog.SelectedButtonType.POSITIVE) {
                            // Both lists are reset before any request is sent, so the later
                            // pruning uses only the successes from this run.
                            deletedFolderIDs = mutableListOf()
                            deletedSpotIDs = mutableListOf()

                            val deleteFolderInfoList: MutableList<FolderInfo> = mutableListOf()
                            val deleteSpotInfoList: MutableList<SpotInfo> = mutableListOf()
                            val adapter =
                                binding.listBookmarkEdit.expandableListAdapter as BookmarkEditListAdapter
                            // A selected folder with a non-empty id is deleted as a whole, and its
                            // spots are not sent separately. Otherwise each checked spot in the
                            // group is collected. Example: selected folder A holding 3 checked
                            // spots gives one folder request, and unselected folder B with 2 of 5
                            // spots checked gives two spot requests. A selected group whose folder
                            // id is null or empty falls to the spot branch.
                            adapter.getAllItems()?.forEach { bookmarkData ->
                                if (bookmarkData.isSelected && !bookmarkData.folderInfo.id.isNullOrEmpty()) {
                                    deleteFolderInfoList.add(bookmarkData.folderInfo)
                                } else {
                                    bookmarkData.list?.forEach { spotInfo ->
                                        if (spotInfo.isCheck == true) {
                                            deleteSpotInfoList.add(spotInfo)
                                        }
                                    }
                                }
                            }

                            // The progress indicator shown here is hidden at the end of the
                            // main-thread block in requestToDeleteFolder.
                            dialog.mainActivity?.showProgressIndicator()
                            requestToDeleteFolder(deleteFolderInfoList, deleteSpotInfoList)
                        }
                    }
                }

                // The confirmation text depends on which kinds were selected: both, folders only,
                // or spots only.
                val messageID = if (isFolderChecked && isSpotChecked) {
                    R.string.bookmark_edit_delete_confirmation_folder_spot
                } else if (isFolderChecked) {
                    R.string.bookmark_edit_delete_confirmation_folder
                } else {
                    R.string.bookmark_edit_delete_confirmation_spot
                }

                dialog.arguments = Bundle().apply {
                    putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key,
                        CautionDialogData(
                            message = getString(messageID),
                            negativeText = getString(R.string.cancel)
                        )
                    )
                }
            }

            mainActivity?.showDialogFragment(dialog)
        }

        // フォルダ変更ボタン
        binding.btnBookmarkEditMoveFolder.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.BOOKMARK_EDIT_MOVE)

            // getSelectedSpots is queried now only to decide between the notice and the folder
            // picker. If the adapter is missing, the button does nothing.
            val adapter = (binding.listBookmarkEdit.expandableListAdapter as? BookmarkEditListAdapter)
            val selectedSpots = adapter?.getSelectedSpots()
            selectedSpots?.let {
                if (it.isEmpty()) { // 登録地点が一つも選ばれていない場合のアラート
                    val cautionDialog = CautionDialog().apply {
                        arguments = Bundle().apply {
                            putSerializable(
                                CautionDialog.Arguments.CAUTION_DATA.key,
                                CautionDialogData(
                                    message = this@BookmarkEditContent.getString(R.string.bookmark_edit_no_selected)
                                )
                            )
                        }
                    }
                    mainActivity?.showDialogFragment(cautionDialog)
                } else { // フォルダ選択画面へ
                    val foldersDialog = BookmarkEditSelectFolderContent()
                    bookmarkBaseData?.let { list ->
                        foldersDialog.arguments = Bundle().apply {
                            // The picker receives the folder part of every group in the current
                            // list, wrapped in FoldersData.
                            val bundleData = BookmarkEditSelectFolderContent.FoldersData(ArrayList(list.map { bookmarkData -> bookmarkData.folderInfo}))
                            putSerializable("BookmarkEditSelectFoldersKey", bundleData)
                        }

                        // フォルダ選択画面で選択されたフォルダのIDを取得し、各お気に入り地点情報に取得したIDを付与する
                        foldersDialog.onContentDialogListener = object : OnContentDialogListener {
                            override fun onClose(dialog: DialogInterface?) {
                                // The chosen folder comes back in the picker's dialogArguments;
                                // null means no folder was chosen and nothing is sent.
                                val selectedFolder = foldersDialog.dialogArguments
                                    .getSerializable("BookmarkEditSelectFolderDataKey") as FolderInfo?
                                selectedFolder?.let { folder ->
                                    val adapter = (binding.listBookmarkEdit.expandableListAdapter as? BookmarkEditListAdapter)
                                    // The selection is read again at close time, so the request
                                    // uses whatever is checked when the picker closes.
                                    adapter?.getSelectedSpots()?.let { spots ->
                                        mainActivity?.showProgressIndicator()
                                        requestToUpdateSpots(folder, spots) // フォルダ変更実行
                                    }
                                }
                            }
                        }

                        mainActivity?.showDialogFragment(foldersDialog)
                    }
                }
            }
        }

        // フォルダ作成ボタン
        binding.btnBookmarkEditCreateFolder.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.BOOKMARK_EDIT_ADD_FOLDER)

            val folderNameDialog = BookmarkEditFolderNameContent().apply {
                onContentDialogListener = object : OnContentDialogListener {
                    override fun onClose(dialog: DialogInterface?) {
                        // The created folder is read back under the same key that carried the
                        // input data; a missing value means no folder was created.
                        val createdFolderInfo = dialogArguments
                            .getSerializable("BookmarkEditCreateFolderDataKey") as FolderInfo? ?: return
                        addFolderToBookmarkFolderData(createdFolderInfo)
                        updateUI()
                    }
                }

                val bundleData = BookmarkEditFolderData(R.string.bookmark_edit_create_folder, null)
                arguments = Bundle().apply {
                    putSerializable("BookmarkEditCreateFolderDataKey", bundleData)
                }
            }

            mainActivity?.showDialogFragment(folderNameDialog)
        }
    }

    private fun addFolderToBookmarkFolderData(folderInfo: FolderInfo) {
        // Index 1 puts the new folder right after the first group, and the list must already hold
        // at least one group for this insert. The group starts collapsed with no spots and exists
        // only locally until the list is reloaded.
        bookmarkBaseData?.add(1, BookmarkData(folderInfo, false, listOf()))
    }

    private fun requestToDeleteFolder(deleteFolderInfoList: List<FolderInfo>, deleteSpotInfoList: List<SpotInfo>) {
        // Each request suspends until its callback resumes it, so all folder deletions finish, in
        // order, before the first spot deletion starts.
        GlobalScope.launch(Dispatchers.Default) {
            deleteFolderInfoList.forEach {
                // A null folder id is sent as an empty string, and a success for it is not
                // recorded in deletedFolderIDs.
                sendRequestDeleteFolder(it.id ?: "")
            }
            deleteSpotInfoList.forEach {
                // Spots without an id are skipped and never requested.
                it.id?.let { id -> sendRequestDeleteSpot(id) }
            }

            // List and global-state updates happen on the main thread after every request has
            // answered. updateUI is skipped when the view was destroyed in the meantime.
            withContext(Dispatchers.Main) {
                updateBookmarkFolderDataWithoutDeletedData()
                if (_binding != null) {
                    updateUI()
                }

                mainActivity?.hideProgressIndicator()
            }
        }
    }

    /**
     * Resumes with false on success and true on error, and records the id only on success, so
     * failed folders stay in the list.
     */
    private suspend fun sendRequestDeleteFolder(folderID: String) : Boolean {
        return suspendCoroutine { continuation ->

            val errorHandlingData = ErrorHandlingData(this@BookmarkEditContent)

            FoldersRequester.requestDeleteFolder(folderID, errorHandlingData, object: OnResponseListener<Unit> {
                override fun onResponse(body: Unit) {

                    // An empty id is never recorded, because pruning matches on IDs.
                    if (folderID.isNotEmpty()) {
                        deletedFolderIDs?.add(folderID)
                    }

                    continuation.resume(false)
                }

                override fun onError(errorData: ErrorData) {
                    continuation.resume(true)
                }
            })
        }
    }

    /**
     * Same pattern as sendRequestDeleteFolder, but for spots: it returns true on error and adds
     * the id to deletedSpotIDs only on success.
     */
    private suspend fun sendRequestDeleteSpot(spotID: String) : Boolean {
        return suspendCoroutine { continuation ->

            val errorHandlingData = ErrorHandlingData(this@BookmarkEditContent)

            SpotsRequester.requestDeleteSpot(spotID, errorHandlingData, object: OnResponseListener<Unit> {
                override fun onResponse(body: Unit) {

                    if (spotID.isNotEmpty()) {
                        deletedSpotIDs?.add(spotID)
                    }

                    continuation.resume(false)
                }

                override fun onError(errorData: ErrorData) {
                    continuation.resume(true)
                }
            })

        }
    }

    private fun requestToUpdateSpots(selectedFolder: FolderInfo, changeSpotList: List<SpotInfo>) {
        GlobalScope.launch(Dispatchers.Default) {
            changeSpotList.forEach {
                // The folder id is written into the same SpotInfo object the adapter holds before
                // its update request is sent.
                it.folderId = selectedFolder.id

                sendRequestUpdateSpot(it)
            }

            // No pruning is done here, because sendRequestUpdateSpot already moved each
            // successfully updated spot within bookmarkBaseData.
            withContext(Dispatchers.Main) {
                if (_binding != null) {
                    updateUI()
                }
                mainActivity?.hideProgressIndicator()
            }
        }
    }

    private suspend fun sendRequestUpdateSpot(spotInfo: SpotInfo) : Boolean {
        return suspendCoroutine { continuation ->

            val errorHandlingData = ErrorHandlingData(this@BookmarkEditContent)
            SpotsRequester.requestUpdate(spotInfo, errorHandlingData, object: OnResponseListener<SpotInfo> {
                // The SpotInfo here is the server's answer, and it shadows the parameter; that
                // answer is what gets placed into the local list.
                override fun onResponse(spotInfo: SpotInfo) {
                    DebugLog.print("BookmarkContent sendRequestUpdateSpot onCommonResponse spotInfo.id:${spotInfo.id}")

                    spotInfo.setGenreIconId()
                    updateBookmarkFolderData(spotInfo)

                    continuation.resume(false)
                }

                override fun onError(errorData: ErrorData) {
                    continuation.resume(true)
                }
            })
        }
    }

    /**
     * Rebuilds every group. It removes the spot with the matching id from all groups, unchecks the
     * remaining spots, and appends the returned spot to the group whose folder id equals its
     * folderId. Example: spot S moved from folder A to B means A loses S and B gains S at the end.
     * If no group matches, S is left out entirely.
     */
    private fun updateBookmarkFolderData(spotInfo: SpotInfo) {
        val updatedBookmarkData = ArrayList<BookmarkData>()
        bookmarkBaseData?.forEach { dataBookmark ->

            val updatedSpotInfoList = ArrayList<SpotInfo>()

            (dataBookmark.list ?: listOf()).forEach { groupSpot ->
                // お気に入り地点が変更された更新地点と一致する場合はリスト(お気に入り)に戻さない
                if (groupSpot.id != spotInfo.id) {
                    groupSpot.isCheck = false
                    updatedSpotInfoList.add(groupSpot)
                }
            }

            if (dataBookmark.folderInfo.id == spotInfo.folderId) {
                spotInfo.isCheck = false
                updatedSpotInfoList.add(spotInfo)
            }

            // Every rebuilt group is collapsed and unselected; updateUI later restores expansion
            // from the old adapter.
            updatedBookmarkData.add(BookmarkData(dataBookmark.folderInfo, false, updatedSpotInfoList))
        }

        bookmarkBaseData = updatedBookmarkData
    }

    private fun updateBookmarkFolderDataWithoutDeletedData() {

        // Both lists are null until a delete has been confirmed, and in that case the data is left
        // unchanged.
        val folderIDs = deletedFolderIDs ?: return
        val spotIDs = deletedSpotIDs ?: return

        // お気に入り（BookmarkEditContent）側のお気に入りから削除対象を削除し、再設定
        val updatedBookmarkData = ArrayList<BookmarkData>()
        bookmarkBaseData?.forEach { data ->
            val updatedSpotInfoList = ArrayList<SpotInfo>()

            // A group with a null folder id is always kept. Any other group is dropped when its id
            // was deleted, and the surviving groups lose their deleted spots.
            if ((data.folderInfo.id == null) || (!folderIDs.contains(data.folderInfo.id))) {
                val updatedFolderInfo = data.folderInfo
                (data.list ?: listOf()).forEach { groupSpot ->
                    if (!spotIDs.contains(groupSpot.id)) {
                        updatedSpotInfoList.add(groupSpot)
                    }
                }

                updatedBookmarkData.add(BookmarkData(updatedFolderInfo, false, updatedSpotInfoList))
            }
        }

        bookmarkBaseData = updatedBookmarkData

        // お気に入り地点一覧（BookmarkSpotInfo）から削除対象を削除し、再設定
        val updatedSpotInfoList = ArrayList<SpotInfo>()
        (AppGlobals.bookmarkSpotInfoList ?: listOf()).forEach { groupSpot ->
            if ((!spotIDs.contains(groupSpot.id)) &&
                (!folderIDs.contains(groupSpot.folderId))) {
                // A spot in the global list stays only if neither its own id nor its folderId was
                // deleted. For example, spots inside a deleted folder F disappear here even though
                // no spot request was sent for them.
                updatedSpotInfoList.add(groupSpot)
            }
        }
        AppGlobals.bookmarkSpotInfoList = updatedSpotInfoList
    }

    fun updateUI() {
        // Also resets the select-all checkbox, since every row is unchecked below.
        binding.checkboxBookmarkEditAll.isChecked = false

        // 一旦子リストの選択状態をクリアする
        val updatedData = ArrayList<BookmarkData>()
        // Check marks are cleared in place on the existing SpotInfo objects, because each group's
        // list is passed into the new data without copying.
        bookmarkBaseData?.forEach { data ->
            data.list?.forEach { spotInfo ->
                spotInfo.isCheck = false
            }

            updatedData.add(
                BookmarkData(
                    folderInfo = data.folderInfo,
                    isExpandedListItem = false,
                    list = data.list,
                    isSelected = false
                ))
        }

        // 展開されていたフォルダを保持したまま表示させる
        (binding.listBookmarkEdit.expandableListAdapter as? BookmarkEditListAdapter)?.getAllItems()?.let { prevDataList ->
            updatedData.forEach { data ->
                for (prevData in prevDataList) {
                    // Expansion is copied from the old adapter's group that has the same folder
                    // id. A new folder has no match and stays collapsed.
                    if (data.folderInfo.id == prevData.folderInfo.id) {
                        data.isExpandedListItem = prevData.isExpandedListItem
                        break
                    }
                }
            }
        }

        // context!! requires the fragment to be attached whenever updateUI runs.
        binding.listBookmarkEdit.setAdapter(
            BookmarkEditListAdapter(
                context!!,
                updatedData
            )
        )
        binding.listBookmarkEdit.deferNotifyDataSetChanged()
        // Groups are expanded by position only after the new adapter is set, so the indices match
        // updatedData.
        updatedData.forEachIndexed { index, bookmarkData ->
            if (bookmarkData.isExpandedListItem) {
                binding.listBookmarkEdit.expandGroup(index)
            }
        }

        // 変更後の状態を復帰するためにデータをMainActivityに保持
        val bundle = Bundle().apply {
            // The snapshot is stored under the same key that onViewInit reads, so handing
            // rollbackArguments back as arguments restores the edited list.
            putSerializable(bookmarkBaseDataKey, BookmarkBaseData(bookmarkBaseData))
        }
        mainActivity?.rollbackArguments = bundle

        // The select-all checkbox ends up checked exactly when the adapter passes true to this
        // callback, and unchecked for false or null.
        @Suppress("UNCHECKED_CAST")
        (binding.listBookmarkEdit.expandableListAdapter as BookmarkEditListAdapter).onUnCheckAllItemsCallback = { isAllUnChecked ->
            binding.checkboxBookmarkEditAll.isChecked = isAllUnChecked == true
        }
    }
}
