/*
 * A dialog that takes a folder name and either creates a new bookmark folder or renames an
 * existing one, chosen by the title string in its arguments. onCreateDialog reads a
 * BookmarkEditFolderData from the arguments, pre-fills the text field and wires the buttons.
 * Tapping execute shows a progress indicator and starts requestToUpdateFolder. That coroutine
 * calls one of two suspend wrappers around FoldersRequester callbacks on a background dispatcher,
 * then switches to the main thread to return the resulting FolderInfo through dialogArguments and
 * dismiss. The binding is null once the view is destroyed, so main-thread work checks it before
 * touching views.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.ContentDialogBaseFragment
import jp.co.welvevik.ipc_mf18p.databinding.ContentBookmarkEditFolderNameDialogBinding
import jp.co.welvevik.ipc_mf18p.model.request.public_api.FoldersRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import jp.co.welvevik.ipc_mf18p.util.CustomInputType
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import jp.co.welvevik.ipc_mf18p.util.setCustomFilter
import jp.co.welvevik.ipc_mf18p.util.setOnIllegalCharacterListener
import jp.co.welvevik.ipc_mf18p.util.showIllegalCharacterDialog

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkEditFolderNameContent : ContentDialogBaseFragment() {
    /**
     * Set only by a successful response; a non-null value is what makes the dialog dismiss with a
     * result.
     */
    var newFolderInfo: FolderInfo? = null
    private var _binding: ContentBookmarkEditFolderNameDialogBinding? = null
    /**
     * Throws if read while _binding is null, which is before onCreateDialog and after
     * onDestroyView.
     */
    private val binding: ContentBookmarkEditFolderNameDialogBinding get() = _binding!!

    companion object {
        /**
         * The same key reads the input data from the arguments and returns the resulting
         * FolderInfo in dialogArguments.
         */
        const val bookmarkEditFolderNameDataKey = "BookmarkEditCreateFolderDataKey"
    }

    private fun requestToUpdateFolder(
        data: BookmarkEditFolderData,
        requestFolderName: String
    ) = GlobalScope.launch(Dispatchers.Default) {
        var isError = false
        // Any title other than the rename string is treated as a create request.
        if (data.titleStringID != R.string.bookmark_edit_rename_folder) {
            isError = sendRequestRegisterFolder(requestFolderName)
        } else {
            // When folderInfo is absent, an empty id is sent.
            val folderId = data.folderInfo?.id.orEmpty()
            isError = sendRequestUpdateFolder(folderId, requestFolderName)
        }
        withContext(Dispatchers.Main) {
            // The view may have been destroyed while the request was in flight, and reading
            // binding would then throw.
            if (_binding == null) return@withContext

            // On error nothing new is stored, so the dialog stays open and only the progress
            // indicator is hidden, letting the user try again.
            if (newFolderInfo != null) {
                dialogArguments = Bundle()
                dialogArguments.putSerializable(bookmarkEditFolderNameDataKey, newFolderInfo)
                dismiss()
            }

            binding.progressIndicator.visibility = View.GONE
        }
    }

    private suspend fun sendRequestRegisterFolder(
        folderName: String
    ) = suspendCoroutine { cont ->
        FoldersRequester.cancel()
        // Suspends until a callback fires, then resumes with false on success and true on error.
        FoldersRequester.requestRegister(
            folderName,
            ErrorHandlingData(contentDialogBaseFragment = this),
            object : OnResponseListener<FolderInfo> {
                override fun onResponse(body: FolderInfo) {
                    // Stored before resuming so that the main-thread block in
                    // requestToUpdateFolder sees it.
                    newFolderInfo = body
                    cont.resume(false)
                }

                override fun onError(errorData: ErrorData) {
                    cont.resume(true)
                }
            })
    }

    private suspend fun sendRequestUpdateFolder(
        folderId: String,
        folderName: String
    ) = suspendCoroutine { cont ->
        FoldersRequester.cancel()
        FoldersRequester.requestUpdate(
            folderId,
            folderName,
            ErrorHandlingData(contentDialogBaseFragment = this),
            object : OnResponseListener<FolderInfo> {
                override fun onResponse(body: FolderInfo) {
                    newFolderInfo = body
                    cont.resume(false)
                }

                override fun onError(errorData: ErrorData) {
                    cont.resume(true)
                }
            })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        _binding = ContentBookmarkEditFolderNameDialogBinding.inflate(layoutInflater)
        // The binding is created here rather than in onCreateView, and onDestroyView clears it
        // again.
        dialog.setContentView(binding.root)

        // Without valid data the layout is shown with no listeners and no pre-filled text.
        val data = arguments?.getSerializable(bookmarkEditFolderNameDataKey)
                as? BookmarkEditFolderData
        if (data != null) {
            binding.textBookmarkEditFolderNameTitle.text = getString(data.titleStringID)
            binding.btnBookmarkEditCancelCreateFolder.setOnClickListener {
                tapPrevention()
                dialog.dismiss()
            }
            binding.btnBookmarkEditExecuteCreateFolder.setOnClickListener {
                tapPrevention()
                val requestFolderName: String =
                    binding.editBookmarkEditCreateFolder.text.toString()
                binding.progressIndicator.visibility = View.VISIBLE
                binding.progressIndicator.bringToFront()
                // The listener captures data, so every tap repeats the same kind of request,
                // create or rename.
                requestToUpdateFolder(data, requestFolderName)
            }
            TextUtil.setEditTextCountAndClearButton(
                binding.editBookmarkEditCreateFolder,
                binding.textBookmarkEditFolderNameLength,
                binding.btnEditClear,
                binding.btnBookmarkEditExecuteCreateFolder
            )
            // Touching the background hides the soft keyboard
            binding.layoutBase.setOnTouchListener { _, _ ->
                val imm = mainActivity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as? InputMethodManager
                imm?.hideSoftInputFromWindow(
                    dialog.window?.currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                // Returning true consumes the touch on the background.
                true
            }
            data.folderInfo?.let {
                binding.editBookmarkEditCreateFolder.setText(it.name)
                // Places the cursor after the existing name; for example, the name "Work" puts it
                // at index 4.
                binding.editBookmarkEditCreateFolder.setSelection(it.name.length)
            }

            binding.editBookmarkEditCreateFolder.apply {
                // Input is filtered as CustomInputType.TEXT, and a rejected character opens the
                // illegal-character dialog.
                this?.setCustomFilter(CustomInputType.TEXT, false)
                this?.setOnIllegalCharacterListener {
                    this@BookmarkEditFolderNameContent.showIllegalCharacterDialog()
                }
            }
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the pending coroutine's null check see that the view is gone.
        _binding = null
    }
}
