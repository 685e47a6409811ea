/*
 * Full-screen text editor. onViewInit fills the title, text, input filters and input type from
 * arguments, then focuses the field and shows the keyboard. OK puts the id and edited text into
 * the activity's rollbackArguments and then calls rollbackFragment. The keyboard is forced visible
 * with resize while editing, and set hidden with pan again on OK or back.
 */
package jp.co.welvevik.ipc_mf18p.controller

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.databinding.ContentFullscreenEditTextBinding
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import jp.co.welvevik.ipc_mf18p.util.setOnIllegalCharacterListener
import jp.co.welvevik.ipc_mf18p.util.showIllegalCharacterDialog
import java.io.Serializable

class FullScreenEditTextContent :
    ContentBaseFragment(){

    private var _binding: ContentFullscreenEditTextBinding? = null
    /**
     * Read from arguments and sent back unchanged under Arguments.ID with the result.
     */
    private var id = 0
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentFullscreenEditTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewInit() {
        mainActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        arguments?.let {
            binding.textTitle.text = it.getString(Arguments.TITLE.key)
            id = it.getInt(Arguments.ID.key)
            binding.editText.setText(it.getString(Arguments.TEXT.key))
            it.getInt(Arguments.INPUT_TYPE.key).run {
                // Phone input stays single line: TYPE_CLASS_PHONE (3) or TYPE_CLASS_TEXT (1) is
                // still 3, so the phone class is kept.
                if (and(InputType.TYPE_CLASS_PHONE) == InputType.TYPE_CLASS_PHONE) {
                    binding.editText.layoutParams.height = resources.getDimensionPixelSize(R.dimen.edit_text_single_line_h)
                    binding.editText.inputType = this or InputType.TYPE_CLASS_TEXT
                    binding.editText.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                } else {
                    // Replaces the class bits with multi-line text and keeps the other flags; a
                    // missing INPUT_TYPE reads as 0 and also lands here as plain multi-line text.
                    binding.editText.inputType = (this and InputType.TYPE_MASK_CLASS.inv()) or (InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT)
                }
            }
            // A missing value or one that is not a Filters means no filters.
            binding.editText.filters = (it.getSerializable(Arguments.FILTER.key) as? Filters)?.array ?: arrayOf()
            binding.editText.setOnIllegalCharacterListener { showIllegalCharacterDialog() }
            TextUtil.setEditTextCountAndClearButton(binding.editText, binding.textLength, binding.btnEditClear)
            // Clearing arguments makes this block run once, so a later onViewInit keeps the
            // current edits.
            arguments = null
        }
        binding.btnOk.setOnClickListener {
            mainActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            mainActivity?.apply {
                Bundle().run {
                    putInt(Arguments.ID.key, id)
                    putString(Arguments.TEXT.key, this@FullScreenEditTextContent.binding.editText.text.toString())
                    // Set before rollbackFragment so the screen being returned to can read ID and
                    // TEXT.
                    rollbackArguments = this
                }
            }
            mainActivity?.rollbackFragment()
        }
        binding.editText.requestFocus()
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(binding.editText, 0)
    }

    /**
     * Sets the keyboard back to hidden before the base back handling runs.
     */
    override fun onBackPressed(): Boolean {
        mainActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return super.onBackPressed()
    }

    /**
     * Wraps the filter array so it can go into a Bundle as Serializable; equals and hashCode
     * compare array contents, since arrays compare by identity.
     */
    data class Filters(var array: Array<InputFilter>) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Filters

            if (!array.contentEquals(other.array)) return false

            return true
        }

        override fun hashCode(): Int {
            return array.contentHashCode()
        }
    }
    /**
     * Bundle keys used in the incoming arguments; ID and TEXT are also used in the returned
     * result.
     */
    enum class Arguments(val key: String) {
        TITLE("title"),
        ID("id"),
        TEXT("text"),
        FILTER("filter"),
        INPUT_TYPE("inputType"),
    }

}
