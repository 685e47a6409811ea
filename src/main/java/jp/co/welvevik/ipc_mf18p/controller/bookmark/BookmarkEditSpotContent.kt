/*
 * Shows an edit form for one bookmarked spot and sends the edited values to the server. onViewInit
 * reads a SpotInfo from the fragment arguments, fills seven text fields from a SpotInfo built from
 * it, and wires the done button. Each tap copies the field texts into that same SpotInfo and calls
 * requestToUpdateSpot. requestToUpdateSpot waits on sendRequestUpdateSpot, which turns the
 * SpotsRequester callback into a suspend call and stores a successful reply in updatedSpotInfo.
 * Back on the main thread, a stored reply is put into the activity's rollbackArguments under
 * bookmarkEditSpotDataKey before the activity rolls back to the previous fragment.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.databinding.ContentBookmarkEditSpotBinding
import jp.co.welvevik.ipc_mf18p.model.request.public_api.SpotsRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.util.CustomInputType
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import jp.co.welvevik.ipc_mf18p.util.setCustomFilter
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkEditSpotContent() : ContentBaseFragment()
{
	// 呼び出し元から受け取るデータのキー
	companion object
	{
		// The same key serves both ways: it reads the incoming SpotInfo from the arguments and
		// stores the updated SpotInfo in the activity's rollbackArguments.
		const val bookmarkEditSpotDataKey = "BookmarkEditSpotDataKey"
	}

	//region Member Variables
	private var binding : ContentBookmarkEditSpotBinding? = null
	/**
	 * Stays null until an update request succeeds. Once it is set, requestToUpdateSpot returns
	 * this value to the previous screen and navigates back.
	 */
	var updatedSpotInfo : SpotInfo? = null
	//endregion

	//region fragment
	/**
	 * フラグメントのViewが生成されたとき
	 */
	override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {

		// このシーンのViewとしてcontent_bookmark_edit_spot.xmlを指定
		binding = ContentBookmarkEditSpotBinding.inflate(inflater, container, false)

		// onViewInit does not use this field; it binds again with requireView().
		return binding?.root
	}

	/**
	 * フラグメントのViewが破棄されるとき
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		// Cleared so the fragment drops its hold on the destroyed view hierarchy.
		binding = null
	}

	/**
	 * フラグメントのViewが生成された後
	 */
	override fun onViewInit() {

		// 物件情報編集画面
		val bookmarkEditSpotView = ContentBookmarkEditSpotBinding.bind(requireView())

		// スポット名
		bookmarkEditSpotView.editBookmarkEditSpotName.setCustomFilter(CustomInputType.TEXT, false)
		// Each field follows the same three steps: an input filter, a length counter shown in its
		// paired TextView, and a full-screen editor titled with the field's string resource.
		TextUtil.setEditTextCount(bookmarkEditSpotView.editBookmarkEditSpotName, bookmarkEditSpotView.textBookmarkEditSpotNameLength)
		TextUtil.setEditTextFullScreen(mainActivity, getString(R.string.bookmark_edit_spot_name), bookmarkEditSpotView.editBookmarkEditSpotName
		)

		// スポット名(振り仮名)
		bookmarkEditSpotView.editBookmarkEditSpotPronunciation.setCustomFilter(CustomInputType.TEXT, false)
		TextUtil.setEditTextCount(bookmarkEditSpotView.editBookmarkEditSpotPronunciation, bookmarkEditSpotView.textBookmarkEditSpotPronunciationLength)
		TextUtil.setEditTextFullScreen(mainActivity, getString(R.string.bookmark_edit_spot_pronunciation), bookmarkEditSpotView.editBookmarkEditSpotPronunciation
		)

		// 郵便番号
		bookmarkEditSpotView.editBookmarkEditSpotPostalCode.setCustomFilter(CustomInputType.NUMBER, false)
		TextUtil.setEditTextCount(bookmarkEditSpotView.editBookmarkEditSpotPostalCode, bookmarkEditSpotView.textBookmarkEditSpotPostalCodeLength)
		// Postal code and telephone both pair the NUMBER filter with TYPE_CLASS_PHONE for the
		// full-screen editor.
		TextUtil.setEditTextFullScreen(mainActivity, getString(R.string.bookmark_edit_spot_postal_code), bookmarkEditSpotView.editBookmarkEditSpotPostalCode, InputType.TYPE_CLASS_PHONE)

		// 住所
		bookmarkEditSpotView.editBookmarkEditSpotAddress.setCustomFilter(CustomInputType.TEXT, false)
		TextUtil.setEditTextCount(bookmarkEditSpotView.editBookmarkEditSpotAddress, bookmarkEditSpotView.textBookmarkEditSpotAddressLength)
		TextUtil.setEditTextFullScreen(mainActivity, getString(R.string.bookmark_edit_spot_address), bookmarkEditSpotView.editBookmarkEditSpotAddress)

		// 電話番号
		bookmarkEditSpotView.editBookmarkEditSpotTelephone.setCustomFilter(CustomInputType.NUMBER, false)
		TextUtil.setEditTextCount(bookmarkEditSpotView.editBookmarkEditSpotTelephone, bookmarkEditSpotView.textBookmarkEditSpotTelephoneLength)
		TextUtil.setEditTextFullScreen(mainActivity, getString(R.string.bookmark_edit_spot_telephone), bookmarkEditSpotView.editBookmarkEditSpotTelephone, InputType.TYPE_CLASS_PHONE)

		// メモ
		bookmarkEditSpotView.editBookmarkEditSpotMemo.setCustomFilter(CustomInputType.TEXT, true)
		// Memo is the only field that passes true to setCustomFilter and is the only one given
		// TYPE_TEXT_FLAG_MULTI_LINE below.
		TextUtil.setEditTextCount(bookmarkEditSpotView.editBookmarkEditSpotMemo, bookmarkEditSpotView.textBookmarkEditSpotMemoLength)
		TextUtil.setEditTextFullScreen(mainActivity, getString(R.string.bookmark_edit_spot_memo), bookmarkEditSpotView.editBookmarkEditSpotMemo,
			InputType.TYPE_TEXT_FLAG_MULTI_LINE)

		// URL
		bookmarkEditSpotView.editBookmarkEditSpotUrl.setCustomFilter(CustomInputType.TEXT, false)
		TextUtil.setEditTextCount(bookmarkEditSpotView.editBookmarkEditSpotUrl, bookmarkEditSpotView.textBookmarkEditSpotUrlLength)
		// URL is filtered as plain TEXT, and only the full-screen editor gets the URI variation.
		TextUtil.setEditTextFullScreen(mainActivity, getString(R.string.bookmark_edit_spot_url), bookmarkEditSpotView.editBookmarkEditSpotUrl,
			InputType.TYPE_TEXT_VARIATION_URI)

		// 呼び出し元から引数を受け取る
		var bookmarkEditSpotData : SpotInfo? = null
		arguments?.let {
			// The safe cast yields null if the key is missing or holds another type. onViewInit
			// then returns right after the field setup, so the done button gets no listener and
			// the fields stay empty.
			bookmarkEditSpotData = it.getSerializable(bookmarkEditSpotDataKey) as? SpotInfo
		}

		// 呼び出し元から引数の受取失敗する場合、処理しない
		val nonNullbookmarkEditSpotData = bookmarkEditSpotData ?: return

		// [データ保存する「完了」]ボタン
		val bookmarkEditSpot = SpotInfo()
		// A new SpotInfo is passed to setCopy with the received data. The fields below are filled
		// from this instance, and the button edits and sends this instance, not the object read
		// from the arguments.
		bookmarkEditSpot.setCopy(nonNullbookmarkEditSpotData)
		// The listener captures one SpotInfo. Every tap overwrites all seven values with the
		// current texts, so a second tap resends the same object with fresh values.
		bookmarkEditSpotView.btnBookmarkEditSpotDone.setOnClickListener {
			// タップ制御の設定
			tapPrevention()

			// スポット名
			bookmarkEditSpot.name = bookmarkEditSpotView.editBookmarkEditSpotName.text.toString()

			// スポット名(振り仮名)
			bookmarkEditSpot.yomi = bookmarkEditSpotView.editBookmarkEditSpotPronunciation.text.toString()

			// 郵便番号
			bookmarkEditSpot.zipCode = bookmarkEditSpotView.editBookmarkEditSpotPostalCode.text.toString()

			// 住所
			bookmarkEditSpot.address = bookmarkEditSpotView.editBookmarkEditSpotAddress.text.toString()

			// 電話番号
			bookmarkEditSpot.tel = bookmarkEditSpotView.editBookmarkEditSpotTelephone.text.toString()

			// メモ
			bookmarkEditSpot.memo = bookmarkEditSpotView.editBookmarkEditSpotMemo.text.toString()

			// URL
			bookmarkEditSpot.url = bookmarkEditSpotView.editBookmarkEditSpotUrl.text.toString()

			// プログレスを表示して、スポット情報の更新をリクエスト
			mainActivity?.showProgressIndicator()
			// The progress indicator is already visible at this point. It is hidden only in the
			// Main block of requestToUpdateSpot, after the request finishes.
			requestToUpdateSpot(bookmarkEditSpot)
		}

		// テキストの設定
		bookmarkEditSpotView.editBookmarkEditSpotName.setText(bookmarkEditSpot.name ?: "")
		// The fields are filled after the listener is attached, and a null value becomes an empty
		// string. For example, a spot with no tel shows an empty telephone field.
		bookmarkEditSpotView.editBookmarkEditSpotPronunciation.setText(bookmarkEditSpot.yomi ?: "")
		bookmarkEditSpotView.editBookmarkEditSpotPostalCode.setText(bookmarkEditSpot.zipCode ?: "")
		bookmarkEditSpotView.editBookmarkEditSpotAddress.setText(bookmarkEditSpot.address ?: "")
		bookmarkEditSpotView.editBookmarkEditSpotTelephone.setText(bookmarkEditSpot.tel ?: "")
		bookmarkEditSpotView.editBookmarkEditSpotMemo.setText(bookmarkEditSpot.memo ?: "")
		bookmarkEditSpotView.editBookmarkEditSpotUrl.setText(bookmarkEditSpot.url ?: "")
	}

	/**
	 * 物件情報の更新をレスポンス
	 */
	private fun requestToUpdateSpot(bookmarkEditSpotData : SpotInfo) {
		// The coroutine waits for the request on Dispatchers.Default and then switches to Main for
		// the UI work.
		GlobalScope.launch(Dispatchers.Default) {
			sendRequestUpdateSpot(bookmarkEditSpotData)

			// This block runs after success or failure alike. It navigates back only if
			// updatedSpotInfo is non-null, so after a failed first attempt the form stays open
			// with the user's edits.
			withContext(Dispatchers.Main) {

				// プログレス表示をオフ
				mainActivity?.hideProgressIndicator()

				// 更新されたデータを返して反映する
				this@BookmarkEditSpotContent.updatedSpotInfo?.let { spotInfo ->
					mainActivity?.run {
						// rollbackArguments is nullable; if it is null, the updated spot is not
						// handed over, but rollbackFragment still runs.
						rollbackArguments?.putSerializable(bookmarkEditSpotDataKey, spotInfo)
					}
					// [データ保存する「完了」]ボタンで戻る
					mainActivity?.rollbackFragment()
				}
			}
		}
	}

	/**
	 * 物件情報の更新をリクエスト
	 */
	private suspend fun sendRequestUpdateSpot(bookmarkEditSpotData : SpotInfo) :Boolean = suspendCoroutine {
		// On both success and error the indicator is hidden in requestToUpdateSpot once this
		// coroutine resumes.
		val errorHandlingData = ErrorHandlingData(this)
		// Inside the suspendCoroutine lambda, this is the fragment, so ErrorHandlingData is given
		// the fragment and it names the continuation.
		SpotsRequester.requestUpdate(bookmarkEditSpotData,
			errorHandlingData,
			object : OnResponseListener<SpotInfo> {
				override fun onResponse(body : SpotInfo) {
					// setGenreIconId runs on the reply before it is stored, so the SpotInfo passed
					// back is already prepared.
					body.setGenreIconId()
					// The field is set before resume, so the Main block in requestToUpdateSpot
					// sees it when the coroutine continues.
					updatedSpotInfo = body
					// Resumes with false on success; onError resumes with true.
					it.resume(false)
				}

				// スポット情報の更新に失敗
				override fun onError(errorData : ErrorData) {
					// A failure leaves updatedSpotInfo unchanged.
					it.resume(true)
				}
			})
	}

	/**
	 * バックスタック発生時の処理
	 */
	override fun onBackStackChanged() {
		// After the base handling, each edit field is passed with the arguments bundle to
		// TextUtil.setEditTextBackStackChange. Nothing happens when arguments is null.
		super.onBackStackChanged()

		// backStackのFragmentが変化したとき
		arguments?.let { bundle ->
			// 物件情報編集画面のview
			val bookmarkEditSpotView = ContentBookmarkEditSpotBinding.bind(requireView())

			// スポット名
			TextUtil.setEditTextBackStackChange(bookmarkEditSpotView.editBookmarkEditSpotName, bundle)
			// スポット名(振り仮名)
			TextUtil.setEditTextBackStackChange(bookmarkEditSpotView.editBookmarkEditSpotPronunciation, bundle)
			// 郵便番号
			TextUtil.setEditTextBackStackChange(bookmarkEditSpotView.editBookmarkEditSpotPostalCode, bundle)
			// 住所
			TextUtil.setEditTextBackStackChange(bookmarkEditSpotView.editBookmarkEditSpotAddress, bundle)
			// 電話番号
			TextUtil.setEditTextBackStackChange(bookmarkEditSpotView.editBookmarkEditSpotTelephone, bundle)
			// メモ
			TextUtil.setEditTextBackStackChange(bookmarkEditSpotView.editBookmarkEditSpotMemo, bundle)
			// URL
			TextUtil.setEditTextBackStackChange(bookmarkEditSpotView.editBookmarkEditSpotUrl, bundle)
		}
	}
}
