/*
 * Lets the user register a spot as their home or work location. The home and work buttons each log
 * a tracking event picked from mapMode and searchTracking, then call register. If that type is
 * already in AppGlobals.homeAndWorkInfoList, register asks before overwriting; otherwise it goes
 * straight to executeRegisterHomeAndWork. That method either uses searchResultPointSpot directly
 * or opens MapSelectRegisterContent and takes the SpotInfo it returns.
 * sendRequestRegisterHomeAndWork then sends the request and dismisses this dialog, and on success
 * it leaves the registered type's display name in dialogArguments for the close listener.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentDialogBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.databinding.ContentMapOtherBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.request.public_api.HomeAndWorkRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.HomeAndWorkInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

@SuppressLint("ValidFragment")
class MapOtherContent : ContentDialogBaseFragment() {

    private var _binding: ContentMapOtherBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that window throws
     * through the !! operator.
     */
    private val binding get() = _binding!!

    /**
     * These public fields are set by the caller before showing the dialog. When mapCenterPointSpot
     * is null, searchResultPointSpot must be non-null, or executeRegisterHomeAndWork throws.
     */
    var searchResultPointSpot: SpotInfo? = null
    var mapCenterPointSpot: SpotInfo? = null
    var mapMode: MapContent.MapMode = MapContent.MapMode.NORMAL
    var searchTracking: TrackingEvent? = null

    /**
     * OVERRIDE_TYPE_NAME is the key under which a successful registration returns the home or work
     * title to the listener.
     */
    enum class Arguments(val key: String) {
        OVERRIDE_TYPE_NAME("overrideTypeName")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        _binding = ContentMapOtherBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        // tapPrevention runs first. A null mainActivity ends the click with no tracking and no
        // registration.
        binding.btnBookmarkHome.setOnClickListener {
            tapPrevention()
            val activity = mainActivity ?: return@setOnClickListener
            // Modes not listed here log no event, but registration still goes ahead.
            when (mapMode) {
                MapContent.MapMode.NORMAL, MapContent.MapMode.TRAVEL_PLAN -> {
                    activity.trackEvent(TrackingEvent.MAP_SPOT_DETAIL_HOME)
                }
                MapContent.MapMode.MY_CAR_POSITION, MapContent.MapMode.HOME_WORK, MapContent.MapMode.SEARCH -> {
                    // For example, mapMode SEARCH with searchTracking SEARCH_NEARBY logs
                    // SEARCH_SPOT_DETAIL_HOME_NEARBY. A null or unlisted value logs nothing.
                    when (searchTracking) {
                        TrackingEvent.SEARCH_FULL_RANGE_KEYWORD -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_HOME_KEYWORD)
                        TrackingEvent.SEARCH_FULL_RANGE_ADDRESS -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_HOME_ADDRESS)
                        TrackingEvent.SEARCH_FULL_RANGE_MY_CAR -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_HOME_MY_CAR)
                        // The full-range history search and the plain history search both map to
                        // the same detail event.
                        TrackingEvent.SEARCH_FULL_RANGE_HISTORY_SPOT, TrackingEvent.SEARCH_HISTORY_SPOT -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_HOME_HISTORY_SPOT)
                        TrackingEvent.SEARCH_NEARBY -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_HOME_NEARBY)
                        else -> {}
                    }
                }
                MapContent.MapMode.BOOKMARK -> {
                    activity.trackEvent(TrackingEvent.BOOKMARK_SPOT_DETAIL_HOME)
                }
                else -> {}
            }
            register(HomeAndWorkRequester.Type.HOME)
        }

        // Same as the home button, but it logs OFFICE events and registers the WORK type.
        binding.btnBookmarkWork.setOnClickListener {
            tapPrevention()
            val activity = mainActivity ?: return@setOnClickListener
            when (mapMode) {
                MapContent.MapMode.NORMAL, MapContent.MapMode.TRAVEL_PLAN -> {
                    activity.trackEvent(TrackingEvent.MAP_SPOT_DETAIL_OFFICE)
                }
                MapContent.MapMode.MY_CAR_POSITION, MapContent.MapMode.HOME_WORK, MapContent.MapMode.SEARCH -> {
                    when (searchTracking) {
                        TrackingEvent.SEARCH_FULL_RANGE_KEYWORD -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_OFFICE_KEYWORD)
                        TrackingEvent.SEARCH_FULL_RANGE_ADDRESS -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_OFFICE_ADDRESS)
                        TrackingEvent.SEARCH_FULL_RANGE_MY_CAR -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_OFFICE_MY_CAR)
                        TrackingEvent.SEARCH_FULL_RANGE_HISTORY_SPOT, TrackingEvent.SEARCH_HISTORY_SPOT -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_OFFICE_HISTORY_SPOT)
                        TrackingEvent.SEARCH_NEARBY -> activity.trackEvent(TrackingEvent.SEARCH_SPOT_DETAIL_OFFICE_NEARBY)
                        else -> {}
                    }
                }
                MapContent.MapMode.BOOKMARK -> {
                    activity.trackEvent(TrackingEvent.BOOKMARK_SPOT_DETAIL_OFFICE)
                }
                else -> {}
            }
            register(HomeAndWorkRequester.Type.WORK)
        }

        // Closing here leaves dialogArguments unset, so the listener receives no type name.
        binding.btnClose.setOnClickListener {
            tapPrevention()
            dialog.dismiss()
        }
        return dialog
    }

    private fun register(homeWorkType: HomeAndWorkRequester.Type) {
        // Only whether an entry of that type exists matters. The explicit return leaves register
        // once the confirmation is shown, so the run branch handles only the case where find
        // returns null.
        AppGlobals.homeAndWorkInfoList.find { it.type == homeWorkType }?.let {
            // すでに登録済みの場合は上書き確認ダイアログを表示する。
            showConfirmOverrideHomeAndWorkDialog(homeWorkType)
            return
        } ?: run {
            // 未登録の場合はそのまま登録処理に進む。
            executeRegisterHomeAndWork(homeWorkType)
        }
    }

    private fun sendRequestRegisterHomeAndWork(homeAndWorkInfo: HomeAndWorkInfo) {
        // Without a live dialog, no request is sent and the progress indicator stays as it is.
        val currentDialog = dialog ?: return
        binding.progressIndicator.visibility = View.VISIBLE
        binding.progressIndicator.bringToFront()

        // The requester is used as a shared object, so cancel() is called on it before each new
        // request.
        HomeAndWorkRequester.apply {
            cancel()
            val errorHandlingData = ErrorHandlingData(null, this@MapOtherContent, false)
            requestRegister(homeAndWorkInfo, errorHandlingData, object : OnResponseListener<HomeAndWorkInfo> {
                override fun onResponse(body: HomeAndWorkInfo) {
                    // The title is chosen from the type that was sent, not from the response body.
                    val overrideTypeName = if (homeAndWorkInfo.type == HomeAndWorkRequester.Type.HOME)
                        getString(R.string.bookmark_title_home) else getString(R.string.bookmark_title_work)
                    // Replacing dialogArguments is how the close listener tells success apart from
                    // the error and close paths, which leave no type name.
                    dialogArguments = Bundle().apply {
                        putString(Arguments.OVERRIDE_TYPE_NAME.key, overrideTypeName)
                    }
                    currentDialog.dismiss() // 自分自身のダイアログを確実に閉じる
                    binding.progressIndicator.visibility = View.GONE
                }
                // Errors also dismiss this dialog, but without setting dialogArguments.
                override fun onError(errorData: ErrorData) {
                    currentDialog.dismiss() // 自分自身のダイアログを確実に閉じる
                    binding.progressIndicator.visibility = View.GONE
                }
            })
        }
    }

    private fun showConfirmOverrideHomeAndWorkDialog(type: HomeAndWorkRequester.Type) {
        val cautionDialog = CautionDialog()
        cautionDialog.onContentDialogListener = object : OnContentDialogListener {
            override fun onClose(dialog: DialogInterface?) {
                // A missing result, or one that is not a SelectedButtonType, returns without
                // registering.
                val selectedButtonType = cautionDialog.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key)
                        as? CautionDialog.SelectedButtonType ?: return
                when (selectedButtonType) {
                    CautionDialog.SelectedButtonType.POSITIVE -> {
                        // Only POSITIVE proceeds. It calls executeRegisterHomeAndWork directly, so
                        // the user is not asked a second time.
                        executeRegisterHomeAndWork(type)
                    }
                    else -> {}
                }
            }
        }
        // The message is the home or work title followed by the map_confirm_override text. Only
        // the negative button text is set here.
        val typeName = if (type == HomeAndWorkRequester.Type.HOME) getString(R.string.bookmark_title_home) else getString(R.string.bookmark_title_work)
        cautionDialog.arguments = Bundle().apply {
            // 既存のテキストデータを使用してメッセージを生成
            val cautionDialogData = CautionDialogData(
                    message = typeName + getString(R.string.map_confirm_override),  // 既存のテキストを参照
                    negativeText = getString(R.string.cancel)
            )
            putSerializable(CautionDialog.Arguments.CAUTION_DATA.key, cautionDialogData)
        }
        // With no mainActivity, no confirmation appears and nothing is registered.
        mainActivity?.showDialogFragment(cautionDialog)
    }

    private fun executeRegisterHomeAndWork(type: HomeAndWorkRequester.Type) {
        // Builds the request from the spot's lon, lat and address, with the type taken from the
        // enclosing call.
        fun execute(spotData: SpotInfo) {
            // 位置・住所は登録位置選択画面（または検索結果スポット）由来の SpotInfo のみを使用する。
            val homeAndWorkInfo = HomeAndWorkInfo(
                    type = type,
                    lon = spotData.lon,
                    lat = spotData.lat,
                    address = spotData.address
            )
            sendRequestRegisterHomeAndWork(homeAndWorkInfo)
        }
        // Without a map-center spot, the selection screen is skipped and the search result spot is
        // registered as it is.
        if (mapCenterPointSpot == null) {
            execute(searchResultPointSpot!!)
            return
        }
        // 地図上の登録位置選択画面へ遷移（検索結果または地図中心の SpotInfo を受け取り、確定した SpotInfo を登録する）
        val mapSelectRegisterContent = MapSelectRegisterContent().apply {
            // The selection screen gets the current mode and both candidate spots, so the user can
            // pick between them.
            this.mapMode = this@MapOtherContent.mapMode
            searchSpot = searchResultPointSpot
            centerSpot = mapCenterPointSpot
        }
        mapSelectRegisterContent.onContentDialogListener = object : OnContentDialogListener {
            override fun onClose(dialog: DialogInterface?) {
                // If the selection screen closes without SPOT_DATA, for example when cancelled,
                // nothing is registered.
                val spotData = mapSelectRegisterContent.dialogArguments.getSerializable(MapSelectRegisterContent.Arguments.SPOT_DATA.key) as? SpotInfo ?: return
                execute(spotData)
            }
        }
        mainActivity?.showDialogFragment(mapSelectRegisterContent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed means any later access, including from
        // a late response callback, goes through the !! operator and throws.
        _binding = null
    }
}
