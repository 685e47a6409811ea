/*
 * Fragment that shows a web-page map together with the panel that its display mode selects: spot
 * info and detail, a nearby-results list, a route summary, a destination delete panel, or
 * car-position search tabs. On the first onViewInit it copies its Bundle arguments into fields,
 * then loads the map page. Page callbacks are handled by onMapCallBack, and the ON_CREATE callback
 * draws the markers or route for the current mode. Buttons start location lookups and bookmark,
 * destination and plan registration through requester calls whose listeners toggle the progress
 * indicator and return results through rollbackArguments and rollbackFragment. The spot fields are
 * handed to the dialogs this screen opens.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import java.io.Serializable
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.AppProperties
import jp.co.welvevik.ipc_mf18p.Mfapi.Mfapi
import jp.co.welvevik.ipc_mf18p.Mfapi.MfapiUtil
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.CallBackBase
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.CallBackFeatureClick
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.CallBackPosition
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.CallBackScale
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.CallBackType
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.FacilityPoints
import jp.co.welvevik.ipc_mf18p.Mfapi.Model.LonLat
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditSelectFolderContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentMapBinding
import jp.co.welvevik.ipc_mf18p.model.data.MyCarPositionsInfo
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.CarPositionsRequesterUtil
import jp.co.welvevik.ipc_mf18p.model.request.mapfan_sharing_api.SearchRequester
import jp.co.welvevik.ipc_mf18p.model.request.mapfan_wrapper_api.SearchAddressRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.DestinationsRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.FoldersRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.SpotsRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.IPCData
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.CalcRouteResponse
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.SearchAddressResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.DestinationsInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.model.save.SettingCarType
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import jp.co.welvevik.ipc_mf18p.util.WebViewUtil

/**
 * 画面タイトル : 地図画面
 *
 * 地図はurlDrawmapのページをweb_view_mapに表示し、MfapiUtilのjavascript呼び出しで操作する。
 * ページからの通知はcallbackHandler(MfapiUtil.sendJSMessage)経由でWebViewのスレッドに届くため、
 * UIスレッドに渡してから処理する。
 */
class MapContent : ContentBaseFragment() {

    /**
     * Bundle keys read by readArguments; IS_CHANGE_POSITION is instead written into
     * rollbackArguments by decideReferencePoint for the screen being returned to.
     */
    enum class Arguments(val key: String) {
        DISPLAY_MODE("displayMode"),
        DISPLAY_MODE_FROM_SPOT("displayModeFromSpot"),
        MAP_MODE("mapMode"),
        SEARCH_TRACKING("searchTracking"),
        SPOT_DATA("spotData"),
        IS_TRAVEL_PLAN("isTravelPlan"),
        TITLE("title"),
        AROUND_SPOT_LIST("aroundSpotList"),
        CALC_ROUTE("calcRoute"),
        PLAN_POINT("planPoint"),
        CAR_POSITIONS_INFO("carPositionsInfo"),
        IS_CHANGE_POSITION("isChangePosition"),
    }

    /**
     * 画面に表示するパネルの種類
     */
    enum class DisplayMode {
        NORMAL,
        SPOT,
        LIST,
        PLAN,
        /**
         * Uses the same spot panel as SPOT plus the delete panel, without the tab buttons (see
         * updateDisplay).
         */
        DESTINATION,
        MY_CAR_SEEK,
    }

    /**
     * 地図を開いた目的
     */
    enum class MapMode {
        NORMAL,
        SEARCH,
        MY_CAR_POSITION,
        /**
         * CHANGE_POSITION and TRAVEL_PLAN are the two modes that show the center mark and the
         * decision button.
         */
        CHANGE_POSITION,
        ROUTE,
        TRAVEL_PLAN,
        PLAN_SPOT,
        DESTINATION,
        MY_CAR_SEEK,
        BOOKMARK,
        HOME_WORK,
    }

    /**
     * 自車位置探索の表示（通常・車のみ・ユーザーと車）
     */
    private enum class MyCarSeekMode {
        NORMAL,
        CAR_ONLY,
        USER_AND_CAR,
    }

    /**
     * 車両位置情報の一覧（Bundleで受け渡す）
     */
    class CarPositionsInfoData(val list: List<MyCarPositionsInfo>) : Serializable

    companion object {
        private const val MARKER_SPOT = "spot"
        /**
         * Marker ids sent to the page. Nearby markers get their list index appended, such as
         * "around_0", and onMapCallBack parses that index back out of the clicked id.
         */
        private const val MARKER_AROUND = "around_"
        private const val MARKER_MY_CAR = "my_car"
        private const val MARKER_CURRENT = "current"
        private const val IMAGE_CURRENT = "current_location"
        /**
         * Fallback marker image used when a spot has no genre icon, or its icon id is 0.
         */
        private const val IMAGE_PIN = "ic_spotinfo_pin"
        /**
         * Margin passed on all four sides whenever the map is fitted to a rectangle.
         */
        private const val RECT_MARGIN = 50
        private const val ANIMATION_DURATION = 300L
        /**
         * Tolerance in degrees, applied separately to lon and lat, under which the map center
         * still counts as the search spot.
         */
        private const val MOVED_DEGREE = 0.000001
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; asynchronous callbacks check it before
     * touching views.
     */
    private var _binding: ContentMapBinding? = null
    /**
     * onCreateView から onDestroyView の間だけ有効
     */
    val binding: ContentMapBinding get() = _binding!!

    /**
     * Lives as long as the fragment, while its webView is attached on each onViewInit and cleared
     * in onDestroyView.
     */
    private val mfapiUtil = MfapiUtil()

    var mapMode: MapMode = MapMode.NORMAL
    /** 検索結果などで渡された地点（登録の対象） */
    var searchResultPointSpot: SpotInfo? = null
    /** 地図を動かした後の地図中心の地点（動かしていなければnull） */
    var mapCenterPointSpot: SpotInfo? = null
    /** 画面表示用の現在選択地点 */
    var referencePointSpot: SpotInfo? = null
    /** スポット情報パネルに表示する地点 */
    var spotInfo: SpotInfo? = null
        set(value) {
            // Each assignment refreshes the panel; updateSpotPanel returns early while no view
            // exists.
            field = value
            updateSpotPanel()
        }

    /**
     * Stays true when the view is recreated, so readArguments runs only once and later state is
     * not reset by arguments that have been replaced.
     */
    private var isInitialized = false
    private var displayMode = DisplayMode.NORMAL
    private var displayModeFromSpot: DisplayMode? = null
    private var searchTracking: TrackingEvent? = null
    private var isTravelPlan = false
    private var title: String? = null
    private var aroundSpotList = ArrayList<SpotInfo>()
    private var calcRoute: CalcRouteResponse? = null
    private var carPositions: List<MyCarPositionsInfo> = listOf()
    private var myCarSeekMode = MyCarSeekMode.NORMAL
    /**
     * Last fix from getCurrentLocation; used for the current-location marker when the map is
     * created and for the USER_AND_CAR distance.
     */
    private var currentLocation: Location? = null
    /**
     * Action waiting on the permission prompt; onRequestPermissionsResult takes it once.
     */
    private var pendingLocationAction: ((Location) -> Unit)? = null
    /**
     * Seeds createMap and is updated by position and scale callbacks; decideReferencePoint saves
     * both values. The 16.0 is replaced in readArguments by the saved scale.
     */
    private var centerLonLat = LonLat()
    private var currentScale = 16.0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = ContentMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops mfapiUtil's reference to the WebView that is being destroyed.
        mfapiUtil.webView = null
        _binding = null
    }

    override fun onViewInit() {
        // 引数は初回だけ読む（戻ってきた時のargumentsは戻り値用に置き換わっている）
        if (!isInitialized) {
            readArguments()
            isInitialized = true
        }
        // Runs on every view creation, so a return to this screen is tracked again.
        trackScreen()

        binding.textTitleName.text = title
        initButtons()
        // The list adapter is attached only when there are nearby results.
        if (aroundSpotList.isNotEmpty()) {
            binding.listSearchAroundResult.adapter = SearchAroundResultListAdapter(requireContext(), aroundSpotList)
            binding.listSearchAroundResult.setOnItemClickListener { _, _, position, id ->
                tapPrevention()
                // 地図ボタンは地図上に表示、行のタップは詳細まで表示
                selectAroundSpot(position, id != R.id.btn_map.toLong())
            }
        }
        // The route summary is filled only in PLAN mode, and updateTravelPlanInfo also needs
        // calcRoute.
        if (displayMode == DisplayMode.PLAN) {
            updateTravelPlanInfo()
        }
        // Panels are laid out before the page loads, independently of map callbacks.
        updateDisplay()
        updateSpotPanel()

        // 地図ページの読み込み（読み込み完了で地図を作成し、作成完了(onCreate)で表示内容を描画する）
        mfapiUtil.webView = binding.webViewMap
        mfapiUtil.onCallBack = { callBack ->
            // WebViewのスレッドから届くため、UIスレッドで処理する
            activity?.runOnUiThread {
                // A callback queued on the UI thread can run after the view is gone; it is dropped
                // in that case.
                if (_binding != null) {
                    onMapCallBack(callBack)
                }
            }
        }
        // When the page finishes loading, the map is created at centerLonLat and currentScale; its
        // completion arrives later as the ON_CREATE callback.
        WebViewUtil.init(binding.webViewMap) { _, _ -> mfapiUtil.createMap(centerLonLat, currentScale) }
        // The interface is registered under messageName before loadUrl, so the page can reach it
        // as soon as it loads.
        binding.webViewMap.addJavascriptInterface(mfapiUtil, mfapiUtil.messageName)
        binding.webViewMap.loadUrl(AppProperties.urlDrawmap)

        // When MY_CAR_SEEK opens with no car positions in its arguments, the caution is shown at
        // once.
        if (displayMode == DisplayMode.MY_CAR_SEEK && carPositions.isEmpty()) {
            showMyCarPositionCautionDialog()
        }
    }

    override fun onBackStackChanged() {
        super.onBackStackChanged()
        trackScreen()
    }

    /**
     * Returns true when the press was handled here: an open detail closes first, then a spot
     * chosen from the list goes back to the list; otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        // 詳細表示中は詳細を閉じる
        if (_binding != null && binding.layoutSpotDetail.visibility == View.VISIBLE) {
            hideSpotDetail()
            return true
        }
        // 周辺検索結果から選んだ地点の表示中は一覧に戻る
        if (displayMode == DisplayMode.SPOT && displayModeFromSpot == DisplayMode.LIST) {
            showAroundList()
            return true
        }
        return super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestLocationPermissionCode comes from the base class; other request codes only reach
        // super.
        if (requestCode == requestLocationPermissionCode) {
            val action = pendingLocationAction
            // The action is cleared before it is checked, so a later denial cannot rerun it; only
            // the first grant result is examined.
            pendingLocationAction = null
            // 許可された場合は保留していた処理を実行
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED && action != null) {
                getCurrentLocation(action)
            }
        }
    }

    private fun readArguments() {
        // Missing arguments are read as an empty Bundle, so every field falls back to its default.
        val args = arguments ?: Bundle()
        displayMode = args.getSerializable(Arguments.DISPLAY_MODE.key) as? DisplayMode ?: DisplayMode.NORMAL
        displayModeFromSpot = args.getSerializable(Arguments.DISPLAY_MODE_FROM_SPOT.key) as? DisplayMode
        mapMode = args.getSerializable(Arguments.MAP_MODE.key) as? MapMode ?: MapMode.NORMAL
        searchTracking = args.getSerializable(Arguments.SEARCH_TRACKING.key) as? TrackingEvent
        isTravelPlan = args.getBoolean(Arguments.IS_TRAVEL_PLAN.key, false)
        calcRoute = args.getSerializable(Arguments.CALC_ROUTE.key) as? CalcRouteResponse
        // A TITLE argument overrides the mode's title; this must come after mapMode is read,
        // because titleResId depends on it.
        title = args.getString(Arguments.TITLE.key) ?: getString(titleResId())

        // The saved reference point and scale are the defaults; a spot or a car position below
        // replaces the center.
        val saveData = SaveDataManager.getSaveData()!!
        centerLonLat = saveData.referencePointSpot.lonLat
        currentScale = saveData.referenceScale

        // プランの地点はその地点から表示用のスポットを作る
        val planPoint = args.getSerializable(Arguments.PLAN_POINT.key) as? PlanPoint
        (planPoint?.let { SpotInfo(it) } ?: args.getSerializable(Arguments.SPOT_DATA.key) as? SpotInfo)?.let { spot ->
            searchResultPointSpot = spot
            // The chosen spot becomes the registration target, the displayed point, the panel's
            // spot and the map center.
            referencePointSpot = spot
            spotInfo = spot
            centerLonLat = spot.lonLat
        }

        // Nearby results arrive as IPCData and are converted to SpotInfo; the cast does not check
        // the element type at runtime.
        @Suppress("UNCHECKED_CAST")
        (args.getSerializable(Arguments.AROUND_SPOT_LIST.key) as? ArrayList<IPCData>)?.let { list ->
            aroundSpotList = ArrayList(list.map { SpotInfo(it) })
        }

        (args.getSerializable(Arguments.CAR_POSITIONS_INFO.key) as? CarPositionsInfoData)?.let {
            // 最新の位置を先頭にする
            carPositions = it.list.sortedWith(MyCarPositionTimestampComparator())
            // Runs after the spot block, so a car position wins the center; an empty list leaves
            // the center unchanged.
            carPositions.firstOrNull()?.let { car -> centerLonLat = LonLat(car.lon, car.lat) }
        }
    }

    private fun titleResId(): Int {
        // For MY_CAR_SEEK, the account's navigation title is used unless its id is 0, in which
        // case the generic title is used.
        return when (mapMode) {
            MapMode.SEARCH, MapMode.BOOKMARK, MapMode.HOME_WORK, MapMode.PLAN_SPOT -> R.string.map_type_spot_detail
            MapMode.MY_CAR_POSITION -> R.string.map_type_my_car_position
            MapMode.CHANGE_POSITION -> R.string.map_type_change_position
            MapMode.TRAVEL_PLAN -> R.string.map_type_travel_plan
            MapMode.DESTINATION -> R.string.map_type_destination
            MapMode.MY_CAR_SEEK -> AppGlobals.accountType.carNaviType.titleTextResId.takeIf { it != 0 }
                ?: R.string.map_type_my_car_seek
            else -> R.string.map_type_normal
        }
    }

    /**
     * The LIST check comes first, so a SEARCH map that is showing the list is tracked as
     * SEARCH_NEARBY rather than as a spot detail.
     */
    private fun trackScreen() {
        mainActivity?.trackScreen(
            when {
                displayMode == DisplayMode.LIST -> TrackingScreen.SEARCH_NEARBY
                mapMode == MapMode.SEARCH || mapMode == MapMode.MY_CAR_POSITION -> TrackingScreen.SEARCH_SPOT_DETAIL
                mapMode == MapMode.BOOKMARK || mapMode == MapMode.HOME_WORK -> TrackingScreen.BOOKMARK_SPOT_DETAIL
                mapMode == MapMode.PLAN_SPOT -> TrackingScreen.MAP_SPOT_DETAIL
                mapMode == MapMode.DESTINATION -> TrackingScreen.DESTINATION_RESERVATION
                mapMode == MapMode.MY_CAR_SEEK -> TrackingScreen.MY_CAR_SEEK
                else -> TrackingScreen.MAP
            }
        )
    }

    private fun initButtons() {
        binding.btnMapZoomIn.setOnClickListener {
            tapPrevention()
            // Scale steps by 1 within 6..21; at 21, zooming in stays at 21 and still resends the
            // scale.
            currentScale = (currentScale + 1).coerceIn(6.0, 21.0)
            mfapiUtil.setScale(currentScale)
        }
        binding.btnMapZoomOut.setOnClickListener {
            tapPrevention()
            currentScale = (currentScale - 1).coerceIn(6.0, 21.0)
            mfapiUtil.setScale(currentScale)
        }
        binding.btnMapCurrentPoint.setOnClickListener {
            tapPrevention()
            // May prompt for permission or show a caution first; on a fix the map is recentered
            // there.
            requestCurrentLocation { mfapiUtil.setPosition(it.longitude, it.latitude) }
        }

        // スポット詳細の表示・非表示
        binding.btnSpotDetail.setOnClickListener {
            tapPrevention()
            if (binding.layoutSpotDetail.visibility == View.VISIBLE) {
                hideSpotDetail()
            } else {
                showSpotDetail()
            }
        }

        // ブックマーク登録
        binding.btnBookmark.setOnClickListener {
            tapPrevention()
            // Proceeds only when enabledRole returns true; with no activity nothing happens.
            if (mainActivity?.enabledRole(needLogin = true) == true) {
                sendRequestGetFolders()
            }
        }
        // 行先地（カーナビ）登録
        binding.btnCarnaviDestinationReservation.setOnClickListener {
            tapPrevention()
            if (mainActivity?.enabledRole(needLinked = true) == true) {
                registerDestination()
            }
        }
        // 旅行プランに追加
        binding.btnTravelPlan.setOnClickListener {
            tapPrevention()
            // Without a reference spot the tap does nothing; otherwise the spot is passed to the
            // plan editor through rollbackArguments.
            val spot = referencePointSpot ?: return@setOnClickListener
            mainActivity?.rollbackArguments?.putSerializable(TravelPlanEditContent.Arguments.SPOT_DATA.key, spot)
            mainActivity?.rollbackFragment(TravelPlanEditContent())
        }
        // 自宅・勤務先登録
        binding.btnOther.setOnClickListener {
            tapPrevention()
            if (mainActivity?.enabledRole(needLogin = true) != true) {
                return@setOnClickListener
            }
            // The dialog receives the current spots, mode and tracking event, and its close
            // listener receives both the dialog and this fragment.
            val mapOtherContent = MapOtherContent()
            mapOtherContent.searchResultPointSpot = searchResultPointSpot
            mapOtherContent.mapCenterPointSpot = mapCenterPointSpot
            mapOtherContent.mapMode = mapMode
            mapOtherContent.searchTracking = searchTracking
            mapOtherContent.onContentDialogListener = OtherRegisterCloseListener(mapOtherContent, this)
            mainActivity?.showDialogFragment(mapOtherContent)
        }

        // 行先地の削除
        binding.btnDestinationDelete.setOnClickListener {
            tapPrevention()
            // The listener factory receives the dialog itself, so onClose can read which button
            // was chosen.
            showCautionDialog(getString(R.string.caution_message_delete_destination), getString(R.string.cancel)) { caution ->
                object : OnContentDialogListener {
                    override fun onClose(dialog: DialogInterface?) {
                        // The chosen button is read back from the dialog's arguments under
                        // CAUTION_DATA; anything other than POSITIVE cancels.
                        val selected = caution.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key)
                        if (selected != CautionDialog.SelectedButtonType.POSITIVE) {
                            return
                        }
                        // 削除後はトップメニューに戻る（行先地の表示はトップメニューで更新）
                        mainActivity?.showProgressIndicator()
                        // The lambda is the post-delete action handed to
                        // sendRequestDeleteDestinations; it hides the indicator and goes back.
                        sendRequestDeleteDestinations {
                            mainActivity?.hideProgressIndicator()
                            mainActivity?.rollbackFragment()
                        }
                    }
                }
            }
        }

        // 地点の決定（基準地点の変更・旅行プランの地点）
        binding.btnDecision.setOnClickListener {
            tapPrevention()
            // Other modes do nothing, and updateDisplay shows this button only for these two.
            when (mapMode) {
                MapMode.CHANGE_POSITION -> decideReferencePoint()
                MapMode.TRAVEL_PLAN -> decideTravelPlanSpot()
                else -> {}
            }
        }

        // 自車位置探索のタブ
        binding.btnMyCarSeekNormal.setOnClickListener {
            tapPrevention()
            sendRequestMyCarPosition(MyCarSeekMode.NORMAL)
        }
        binding.btnMyCarSeekCarOnly.setOnClickListener {
            tapPrevention()
            sendRequestMyCarPosition(MyCarSeekMode.CAR_ONLY)
        }
        binding.btnMyCarSeekUserAndCar.setOnClickListener {
            tapPrevention()
            // 位置情報の許可がまだの場合は、タブ切替前に説明してから許可を求める
            if (checkLocationPermissionState() == LocationPermissionState.NOT_SELECTED) {
                showCautionDialog(getString(R.string.caution_message_my_car_seek_location), getString(R.string.cancel)) { caution ->
                    TabCautionCloseListener(caution) {
                        requestCurrentLocation { sendRequestMyCarPosition(MyCarSeekMode.USER_AND_CAR) }
                    }
                }
            } else {
                // Every other state goes straight to requestCurrentLocation, which handles grant,
                // denial and location off.
                requestCurrentLocation { sendRequestMyCarPosition(MyCarSeekMode.USER_AND_CAR) }
            }
        }
    }

    /**
     * 表示モードに合わせてパネルの表示を切り替える
     */
    private fun updateDisplay() {
        // isSpot covers SPOT and DESTINATION; isPick covers the two modes that pick a point from
        // the map center.
        val isSpot = displayMode == DisplayMode.SPOT || displayMode == DisplayMode.DESTINATION
        val isPick = mapMode == MapMode.CHANGE_POSITION || mapMode == MapMode.TRAVEL_PLAN
        binding.layoutSpotInfo.visibility = visibleOrGone(isSpot)
        binding.layoutDummySpotInfo.visibility = visibleOrGone(isSpot)
        // Leaving a spot mode also hides a detail panel that may still be open.
        if (!isSpot) {
            binding.layoutSpotDetail.visibility = View.GONE
        }
        binding.layoutTabButtonPanel.visibility = visibleOrGone(displayMode == DisplayMode.SPOT)
        binding.dummySpaceLayoutTabButtonPanel.visibility = visibleOrGone(displayMode == DisplayMode.SPOT)
        binding.btnTravelPlan.visibility = visibleOrGone(isTravelPlan)
        binding.layoutDestinationDeletePanel.visibility = visibleOrGone(displayMode == DisplayMode.DESTINATION)
        binding.listSearchAroundResult.visibility = visibleOrGone(displayMode == DisplayMode.LIST)
        binding.layoutTravelPlanInfo.visibility = visibleOrGone(displayMode == DisplayMode.PLAN)
        binding.layoutBtnMyCarSeek.visibility = visibleOrGone(displayMode == DisplayMode.MY_CAR_SEEK)
        // The distance row is shown only in MY_CAR_SEEK with the USER_AND_CAR tab selected.
        binding.layoutMyCarSeekInfo.visibility =
            visibleOrGone(displayMode == DisplayMode.MY_CAR_SEEK && myCarSeekMode == MyCarSeekMode.USER_AND_CAR)
        binding.btnMyCarSeekNormal.isSelected = myCarSeekMode == MyCarSeekMode.NORMAL
        binding.btnMyCarSeekCarOnly.isSelected = myCarSeekMode == MyCarSeekMode.CAR_ONLY
        binding.btnMyCarSeekUserAndCar.isSelected = myCarSeekMode == MyCarSeekMode.USER_AND_CAR
        binding.btnDecision.visibility = visibleOrGone(isPick)
    }

    private fun visibleOrGone(isVisible: Boolean) = if (isVisible) View.VISIBLE else View.GONE

    /**
     * スポット情報・詳細パネルの表示を更新する
     */
    private fun updateSpotPanel() {
        // Can be reached through the spotInfo setter while no view exists; onViewInit calls it
        // again later.
        if (_binding == null) {
            return
        }
        val spot = spotInfo ?: return
        // A null or 0 genre icon falls back to the pin drawable.
        binding.imgSpotDetailGenre.setBackgroundResource(spot.genreIconId?.takeIf { it != 0 } ?: R.drawable.ic_spotinfo_pin)
        binding.textSpotDetailName.text = spot.name
        // The same TextView is passed as both layout and text, so the view itself is hidden when
        // its text is empty.
        setPanelText(binding.textSpotYomi, binding.textSpotYomi, spot.yomi)
        setPanelText(binding.textSpotGenre, binding.textSpotGenre, spot.genreName)

        // 詳細
        binding.textSpotAddress.text = spot.address
        // The zip line is formatted only for a non-empty code; otherwise the text is set to null.
        binding.textSpotZipcode.text = spot.zipCode?.takeIf { it.isNotEmpty() }?.let { getString(R.string.search_zip_code_info, it) }
        binding.spaceZipcodeVisible.visibility = visibleOrGone(!spot.zipCode.isNullOrEmpty())
        // The address row is shown when either the address or the zip code is present.
        binding.layoutSpotAddress.visibility = visibleOrGone(!spot.address.isNullOrEmpty() || !spot.zipCode.isNullOrEmpty())
        setPanelText(binding.layoutSpotTel, binding.textSpotTel, spot.tel)
        setPanelText(binding.layoutSpotUrl, binding.textSpotUrl, spot.url)
        setPanelText(binding.layoutSpotMemo, binding.textSpotMemo, spot.memo)
        setPanelText(binding.layoutSpotDescription, binding.textSpotDescription, spot.feature)
        setPanelText(binding.textSpotInfoSource, binding.textSpotInfoSource, spot.info_source)
    }

    /**
     * Sets the text, then hides the layout when the text is null or empty.
     */
    private fun setPanelText(layout: View, textView: TextView, text: String?) {
        textView.text = text
        layout.visibility = visibleOrGone(!text.isNullOrEmpty())
    }

    private fun showSpotDetail() {
        val spot = spotInfo ?: return
        binding.layoutSpotDetail.visibility = View.VISIBLE
        // Slides the panel up from one own height below its final position.
        binding.layoutSpotDetail.startAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
            ).apply { duration = ANIMATION_DURATION }
        )

        // 詳細情報を未取得の施設は詳細を取得する
        val grpCode = spot.groupCode
        val chainCode = spot.chainCode
        val recordSeq = spot.recordSeq
        // A null info_source is taken to mean the detail has not been fetched, and the request
        // needs all three codes; SpotDetailResponseListener is told whether the mode is other than
        // PLAN_SPOT.
        if (spot.info_source == null && grpCode != null && chainCode != null && recordSeq != null) {
            mainActivity?.showProgressIndicator()
            SearchRequester.requestDetail(
                grpCode, chainCode, recordSeq, ErrorHandlingData(this),
                SpotDetailResponseListener(mapMode != MapMode.PLAN_SPOT, spot, this)
            )
        }
    }

    private fun hideSpotDetail() {
        // Slides the panel down by its own height; visibility is not changed here, and
        // SpotDetailHideAnimationListener is given this fragment.
        binding.layoutSpotDetail.startAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
            ).apply {
                duration = ANIMATION_DURATION
                setAnimationListener(SpotDetailHideAnimationListener(this@MapContent))
            }
        )
    }

    // ---- 地図ページ ----

    private fun onMapCallBack(callBack: CallBackBase) {
        when (callBack.typeEnum()) {
            CallBackType.ON_CREATE -> onMapCreate()
            CallBackType.ON_CHANGED_POSITION -> onChangedPosition((callBack as CallBackPosition).pos)
            // Keeping currentScale in step with the page makes the zoom buttons step from the
            // page's actual scale.
            CallBackType.ON_CHANGED_SCALE -> currentScale = (callBack as CallBackScale).scale.toDouble()
            CallBackType.ON_FEATURE_CLICK, CallBackType.ON_MARKER_CLICK -> {
                val featureId = (callBack as CallBackFeatureClick).featureId
                // 周辺検索結果のマーカーを選んだ場合はその地点を表示
                if (aroundSpotList.isNotEmpty() && featureId.startsWith(MARKER_AROUND)) {
                    featureId.removePrefix(MARKER_AROUND).toIntOrNull()?.takeIf { it in aroundSpotList.indices }?.let {
                        selectAroundSpot(it, false)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * 地図の作成完了：表示モードの内容を描画する（まとめて1回で実行）
     */
    private fun onMapCreate() {
        mfapiUtil.pauseBuffer()
        when (displayMode) {
            DisplayMode.SPOT, DisplayMode.DESTINATION -> {
                // A spot reached from the list keeps all nearby markers rather than a single spot
                // marker.
                if (aroundSpotList.isNotEmpty()) {
                    createAroundMarkers()
                } else {
                    referencePointSpot?.let { createSpotMarker(it) }
                }
            }
            DisplayMode.LIST -> {
                // The list view fits the map to the rectangle around all nearby spots; the guard
                // avoids an empty list.
                createAroundMarkers()
                if (aroundSpotList.isNotEmpty()) {
                    setScaleByRect(aroundSpotList.map { it.lonLat })
                }
            }
            DisplayMode.PLAN -> drawPlan()
            DisplayMode.MY_CAR_SEEK -> {
                // The current-location marker is drawn only when a fix was already obtained.
                currentLocation?.let { createCurrentLocationMarker(it) }
                createMyCarMarker()
                applyMyCarSeekMode()
            }
            DisplayMode.NORMAL -> {
                currentLocation?.let { createCurrentLocationMarker(it) }
            }
        }
        // The center mark is shown for the two modes that pick a point from the map center.
        if (mapMode == MapMode.CHANGE_POSITION || mapMode == MapMode.TRAVEL_PLAN) {
            mfapiUtil.setCenterMarkShow(true)
        }
        mfapiUtil.playBuffer()
    }

    private fun onChangedPosition(pos: LonLat) {
        centerLonLat = pos
        // The center is tracked in every mode, but only SPOT derives a center spot from it.
        if (displayMode != DisplayMode.SPOT) {
            return
        }
        val spot = searchResultPointSpot ?: return
        // 地点から動かしていなければ地図中心の地点はなし
        if (Math.abs(spot.lon - pos.lon) < MOVED_DEGREE && Math.abs(spot.lat - pos.lat) < MOVED_DEGREE) {
            mapCenterPointSpot = null
            return
        }
        // 地図中心の地点（住所を名称にする）
        val centerSpot = SpotInfo(lon = pos.lon, lat = pos.lat).apply {
            name = getString(R.string.search_spot_unknown)
            genreIconId = R.drawable.ic_spotinfo_pin
        }
        mapCenterPointSpot = centerSpot
        // Cancelling the earlier request keeps stale results from arriving; ignoreErrorCaution
        // suppresses the error dialog.
        SearchAddressRequester.cancel()
        SearchAddressRequester.request(centerSpot, ErrorHandlingData(this, ignoreErrorCaution = true),
            object : OnResponseListener<SearchAddressResponse> {
                override fun onResponse(body: SearchAddressResponse) {
                    if (!body.address.isNullOrEmpty()) {
                        // The name is replaced only by a non-empty address, while address and zip
                        // are always overwritten; centerSpot is the same object stored in
                        // mapCenterPointSpot, so that field sees the change.
                        centerSpot.name = body.address
                    }
                    centerSpot.address = body.address
                    centerSpot.zipCode = body.zipcode
                }

                override fun onError(errorData: ErrorData) {}
            })
    }

    /**
     * The page identifies images by resource entry name, so the drawable id is turned back into
     * its name.
     */
    private fun markerImageName(spot: SpotInfo): String {
        // マーカー画像はアイコンのリソース名で指定する
        return spot.genreIconId?.takeIf { it != 0 }?.let { resources.getResourceEntryName(it) } ?: IMAGE_PIN
    }

    private fun createSpotMarker(spot: SpotInfo) {
        mfapiUtil.createMarker(MARKER_SPOT, markerImageName(spot), spot.lon, spot.lat, 0.0, Mfapi.MarkerLayerName.M_LAYER1)
    }

    private fun createAroundMarkers() {
        aroundSpotList.forEachIndexed { index, spot ->
            mfapiUtil.createMarker(MARKER_AROUND + index, markerImageName(spot), spot.lon, spot.lat, 0.0, Mfapi.MarkerLayerName.M_LAYER2)
        }
    }

    private fun createCurrentLocationMarker(location: Location) {
        // The old marker is removed first, so there is only ever one current-location marker.
        mfapiUtil.removeMarker(MARKER_CURRENT)
        mfapiUtil.createMarker(MARKER_CURRENT, IMAGE_CURRENT, location.longitude, location.latitude, 0.0, Mfapi.MarkerLayerName.M_LAYER4)
    }

    /**
     * Sends max lon, max lat, min lon and min lat with equal margins; maxOf and minOf throw on an
     * empty list, so callers pass at least one point.
     */
    private fun setScaleByRect(positions: List<LonLat>) {
        mfapiUtil.setScaleByRect(
            positions.maxOf { it.lon }, positions.maxOf { it.lat },
            positions.minOf { it.lon }, positions.minOf { it.lat },
            RECT_MARGIN, RECT_MARGIN, RECT_MARGIN, RECT_MARGIN
        )
    }

    // ---- 現在地 ----

    /**
     * 位置情報の状態を確認して現在地を取得する。許可がまだなら許可を求め、オフ・拒否なら注意喚起する。
     */
    private fun requestCurrentLocation(action: (Location) -> Unit) {
        // DENIED only shows a caution with no action, while DEVICE_LOCATION_OFF offers to open the
        // device settings.
        when (checkLocationPermissionState()) {
            LocationPermissionState.GRANTED -> getCurrentLocation(action)
            LocationPermissionState.NOT_SELECTED -> {
                pendingLocationAction = action
                requestLocationPermission()
            }
            LocationPermissionState.DENIED -> {
                showCautionDialog(getString(R.string.location_permission_invalid)) { caution ->
                    LocationErrorCautionCloseListener(caution, null)
                }
            }
            LocationPermissionState.DEVICE_LOCATION_OFF -> {
                showCautionDialog(getString(R.string.caution_message_location_off), getString(R.string.cancel)) { caution ->
                    LocationErrorCautionCloseListener(caution) { showDeviceSetting() }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun getCurrentLocation(action: (Location) -> Unit) {
        // Returns silently when the fragment is detached.
        val context = context ?: return
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Uses GPS when it is enabled and falls back to the network provider without checking it.
        val provider = if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else {
            LocationManager.NETWORK_PROVIDER
        }
        // A one-shot request whose callback runs on the main executor; a null fix, or a view that
        // is already gone, is ignored.
        locationManager.getCurrentLocation(provider, null, ContextCompat.getMainExecutor(context)) { location ->
            if (location == null || _binding == null) {
                return@getCurrentLocation
            }
            currentLocation = location
            createCurrentLocationMarker(location)
            action(location)
        }
    }

    // ---- 周辺検索結果 ----

    private fun selectAroundSpot(position: Int, isShowDetail: Boolean) {
        // Expects a valid index; both callers supply either an adapter position or a range-checked
        // marker index.
        val spot = aroundSpotList[position]
        displayMode = DisplayMode.SPOT
        // Marking the spot as coming from LIST lets onBackPressed return to the list.
        displayModeFromSpot = DisplayMode.LIST
        searchResultPointSpot = spot
        referencePointSpot = spot
        // The previous center spot is cleared because the map is recentered on the chosen spot.
        mapCenterPointSpot = null
        spotInfo = spot
        updateDisplay()
        mfapiUtil.setPosition(spot.lon, spot.lat)
        if (isShowDetail) {
            showSpotDetail()
        }
    }

    /**
     * Restores list mode and clears the chosen spots; the nearby markers stay as they are.
     */
    private fun showAroundList() {
        displayMode = DisplayMode.LIST
        displayModeFromSpot = null
        searchResultPointSpot = null
        referencePointSpot = null
        mapCenterPointSpot = null
        updateDisplay()
    }

    // ---- 地点の決定 ----

    /**
     * 地図中心を新しい基準地点にして戻る（住所は戻り先で表示するため取得して保存）
     */
    private fun decideReferencePoint() {
        val saveData = SaveDataManager.getSaveData()!!
        // The new point is saved with a null address before the address request is sent.
        saveData.referencePointSpot = SpotInfo(lon = centerLonLat.lon, lat = centerLonLat.lat, address = null)
        saveData.referenceScale = currentScale
        SaveDataManager.save(saveData)

        // back runs on both success and error, so the screen always returns and reports a changed
        // position.
        val back = {
            mainActivity?.hideProgressIndicator()
            mainActivity?.rollbackArguments?.putBoolean(Arguments.IS_CHANGE_POSITION.key, true)
            mainActivity?.rollbackFragment()
        }
        mainActivity?.showProgressIndicator()
        SearchAddressRequester.request(ErrorHandlingData(this, ignoreErrorCaution = true),
            object : OnResponseListener<SearchAddressResponse> {
                override fun onResponse(body: SearchAddressResponse) {
                    back()
                }

                override fun onError(errorData: ErrorData) {
                    back()
                }
            })
    }

    /**
     * 地図中心の地点を旅行プランの地点として戻す
     */
    private fun decideTravelPlanSpot() {
        // The point is taken from the map center with the pin icon; its name comes from the
        // address, or the unknown-spot text when the address is empty.
        val spot = SpotInfo(lon = centerLonLat.lon, lat = centerLonLat.lat).apply {
            genreIconId = R.drawable.ic_spotinfo_pin
        }
        mainActivity?.showProgressIndicator()
        SearchAddressRequester.request(spot, ErrorHandlingData(this),
            object : OnResponseListener<SearchAddressResponse> {
                override fun onResponse(body: SearchAddressResponse) {
                    spot.name = body.address?.takeIf { it.isNotEmpty() } ?: getString(R.string.search_spot_unknown)
                    spot.address = body.address
                    spot.zipCode = body.zipcode
                    mainActivity?.hideProgressIndicator()
                    mainActivity?.rollbackArguments?.putSerializable(TravelPlanEditContent.Arguments.SPOT_DATA.key, spot)
                    mainActivity?.rollbackFragment(TravelPlanEditContent())
                }

                // On error the indicator is hidden and the screen stays open.
                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
    }

    // ---- 登録 ----

    private fun sendRequestGetFolders() {
        mainActivity?.showProgressIndicator()
        FoldersRequester.requestGetFolders(ErrorHandlingData(this),
            object : OnResponseListener<Array<FolderInfo>?> {
                override fun onResponse(body: Array<FolderInfo>?) {
                    mainActivity?.hideProgressIndicator()
                    // 先頭は未分類（folderIdなし）
                    val folders = ArrayList<FolderInfo>()
                    // The first entry is the uncategorized folder with no folderId; a null body
                    // leaves only that entry.
                    folders.add(FolderInfo(name = getString(R.string.bookmark_folder_name_un_categorized)))
                    // Only folders of the SPOT type are offered.
                    body?.filter { it.type == FoldersRequester.Type.SPOT }?.let { folders.addAll(it) }

                    val selectFolderContent = BookmarkEditSelectFolderContent()
                    selectFolderContent.arguments = Bundle().apply {
                        putBoolean(BookmarkEditSelectFolderContent.isRegistrationKey, true)
                        putSerializable(
                            BookmarkEditSelectFolderContent.BOOKMARK_EDIT_FOLDERS_KEY,
                            BookmarkEditSelectFolderContent.FoldersData(folders)
                        )
                    }
                    selectFolderContent.onContentDialogListener =
                        BookmarkFolderSelectCloseListener(selectFolderContent, this@MapContent)
                    mainActivity?.showDialogFragment(selectFolderContent)
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
    }

    /**
     * ブックマークに地点を登録する
     */
    fun sendRequestRegisterSpot(spot: SpotInfo) {
        mainActivity?.showProgressIndicator()
        SpotsRequester.requestRegister(spot, ErrorHandlingData(this),
            object : OnResponseListener<SpotInfo> {
                override fun onResponse(body: SpotInfo) {
                    // The new spot is appended only when the cached list has already been loaded;
                    // a null cache stays null.
                    AppGlobals.bookmarkSpotInfoList?.let { AppGlobals.bookmarkSpotInfoList = it + body }
                    mainActivity?.hideProgressIndicator()
                    showRegisterCompletedDialog(getString(R.string.map_register_bookmark))
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
    }

    /**
     * 登録完了ダイアログ
     */
    fun showRegisterCompletedDialog(title: String) {
        showCautionDialog(getString(R.string.caution_message_register_completed, title))
    }

    /**
     * 行先地として登録（地図中心の地点があれば選択させる）
     */
    private fun registerDestination() {
        // With no center spot, all destinations are deleted and the search spot is saved; without
        // a search spot nothing happens. Otherwise a dialog lets the user choose between the two
        // spots.
        if (mapCenterPointSpot == null) {
            val spot = searchResultPointSpot ?: return
            mainActivity?.showProgressIndicator()
            // The indicator shown here is hidden by sendRequestSaveDestination's listener.
            sendRequestDeleteDestinations { sendRequestSaveDestination(DestinationsInfo(spot)) }
            return
        }
        val selectContent = MapSelectRegisterContent()
        selectContent.mapMode = mapMode
        selectContent.searchSpot = searchResultPointSpot
        selectContent.centerSpot = mapCenterPointSpot
        selectContent.onContentDialogListener = RegisterDestinationCloseListener(selectContent, this)
        mainActivity?.showDialogFragment(selectContent)
    }

    /**
     * 行先地の全削除（削除後にfunctionを実行）
     */
    fun sendRequestDeleteDestinations(function: (() -> Unit)?) {
        // The delete listener receives the follow-up function, which may be null, together with
        // this fragment.
        DestinationsRequester.requestDeleteDestinations(ErrorHandlingData(this), DestinationsDeleteResponseListener(function, this))
    }

    /**
     * 行先地の保存、結果を表示してトップメニューへ
     */
    fun sendRequestSaveDestination(info: DestinationsInfo) {
        DestinationsRequester.requestSave(info, ErrorHandlingData(this),
            object : OnResponseListener<DestinationsInfo> {
                override fun onResponse(body: DestinationsInfo) {
                    // The global destination is replaced by the server's saved copy.
                    AppGlobals.destinationsInfo = body
                    mainActivity?.hideProgressIndicator()
                    showCautionDialog(getString(R.string.caution_message_save_destination)) { caution ->
                        SaveDestinationCautionCloseListener(caution)
                    }
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
    }

    /**
     * The listener factory receives the dialog it will listen to, so the listener can read that
     * dialog's arguments.
     */
    private fun showCautionDialog(
        message: String,
        negativeText: String? = null,
        listener: ((CautionDialog) -> OnContentDialogListener)? = null
    ) {
        val cautionDialog = CautionDialog()
        listener?.let { cautionDialog.onContentDialogListener = it(cautionDialog) }
        cautionDialog.arguments = Bundle().apply {
            putSerializable(
                CautionDialog.Arguments.CAUTION_DATA.key,
                CautionDialogData(message = message, negativeText = negativeText)
            )
        }
        mainActivity?.showDialogFragment(cautionDialog)
    }

    // ---- 自車位置探索 ----

    private fun showMyCarPositionCautionDialog() {
        showCautionDialog(getString(R.string.caution_message_not_car_position)) { caution ->
            MyCarPositionCautionCloseListener(caution)
        }
    }

    /**
     * 車両位置を取得し直して、選んだ表示にする
     */
    private fun sendRequestMyCarPosition(mode: MyCarSeekMode) {
        mainActivity?.showProgressIndicator()
        CarPositionsRequesterUtil.requestCarPositionsInfo(ErrorHandlingData(this),
            { list ->
                mainActivity?.hideProgressIndicator()
                // The indicator is hidden before the view check, so it is cleared even when the
                // view is gone.
                if (_binding == null) {
                    return@requestCarPositionsInfo
                }
                // An empty result shows the caution and keeps the current tab.
                if (list.isEmpty()) {
                    showMyCarPositionCautionDialog()
                    return@requestCarPositionsInfo
                }
                // The tab is switched only after fresh positions arrive, and the sort puts the
                // entry used by firstOrNull first.
                carPositions = list.sortedWith(MyCarPositionTimestampComparator())
                myCarSeekMode = mode
                updateDisplay()
                mfapiUtil.pauseBuffer()
                createMyCarMarker()
                applyMyCarSeekMode()
                mfapiUtil.playBuffer()
            },
            {
                mainActivity?.hideProgressIndicator()
            })
    }

    private fun createMyCarMarker() {
        val car = carPositions.firstOrNull() ?: return
        // 自車アイコンは設定の種類と色（例: mycar_sports_blue）
        val setting = SaveDataManager.getSaveData()!!.settingSaveData
        // Type and color enum names are lowercased to build the image name.
        val imageName = "mycar_" + setting.myCarSeekIconType.name.lowercase() + "_" + setting.myCarSeekIconColor.name.lowercase()
        mfapiUtil.removeMarker(MARKER_MY_CAR)
        // car.direction is passed where the other markers pass 0.0.
        mfapiUtil.createMarker(MARKER_MY_CAR, imageName, car.lon, car.lat, car.direction, Mfapi.MarkerLayerName.M_LAYER3)
    }

    /**
     * 通常：車を中心に自由に操作、車のみ：車に固定、ユーザーと車：両方が入る範囲に固定して距離を表示
     */
    private fun applyMyCarSeekMode() {
        val car = carPositions.firstOrNull() ?: return
        val location = currentLocation
        // USER_AND_CAR without a known location falls to the else branch and behaves like
        // CAR_ONLY, because setOperation receives false.
        if (myCarSeekMode == MyCarSeekMode.USER_AND_CAR && location != null) {
            mfapiUtil.setOperation(false)
            setScaleByRect(listOf(LonLat(car.lon, car.lat), LonLat(location.longitude, location.latitude)))
            val distance = FloatArray(1)
            // distanceBetween writes the distance in meters into distance[0].
            Location.distanceBetween(location.latitude, location.longitude, car.lat, car.lon, distance)
            binding.textMyCarSeekDistance.text = TextUtil.getDistance(distance[0], true)
        } else {
            mfapiUtil.setOperation(myCarSeekMode == MyCarSeekMode.NORMAL)
            mfapiUtil.setPosition(car.lon, car.lat)
        }
    }

    // ---- ルート ----

    private fun drawPlan() {
        val route = calcRoute ?: return
        val facilityPoints = FacilityPoints()
        routePlanPoints().forEach {
            // The third flag is true only when both rspLon and rspLat are set.
            facilityPoints.item.add(FacilityPoints.FacilityPoint(it.lon, it.lat, it.rspLon != null && it.rspLat != null))
        }
        mfapiUtil.drawPlan(Gson().toJson(route), Gson().toJson(facilityPoints))
        // A null routeId is sent as an empty string.
        mfapiUtil.fitRoute(route.routeId ?: "")
    }

    /**
     * ルート計算に使ったプランの地点（名称と出発時刻のある地点）
     */
    private fun routePlanPoints(): List<PlanPoint> {
        // Null planpoints give an empty list.
        return AppGlobals.travelPlan.planpoints?.filter { !it.name.isNullOrEmpty() && it.startTime.isNotEmpty() } ?: listOf()
    }

    /**
     * ルートの概要（出発時刻、総距離、総所要時間、料金、車種）
     */
    private fun updateTravelPlanInfo() {
        val summary = calcRoute?.summary ?: return
        // Date and time are joined as text before parsing; a missing part becomes an empty string.
        binding.textStartTime.text = summary.departureTime?.let {
            TextUtil.dateFormat(
                TextUtil.PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE,
                TextUtil.PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC,
                (it.date ?: "") + (it.time ?: "")
            )
        }
        binding.textTotalDistance.text = TextUtil.getDistance(summary.totalDistance?.toFloat() ?: 0f, true)

        // 秒を分に切り上げる
        val travelTime = summary.totalTravelTime?.toInt() ?: 0
        // Seconds round up to whole minutes: 3661 s gives 61 + 1 = 62 minutes, shown as 1 hour 2
        // minutes, while 59 s gives 1 minute.
        val travelMinute = travelTime / 60 + if (travelTime % 60 != 0) 1 else 0
        binding.textTotalTravelTime.text = if (travelMinute >= 60) {
            getString(R.string.departure_hour_minute2, travelMinute / 60, travelMinute % 60)
        } else {
            getString(R.string.departure_minute, travelMinute)
        }

        // useETC equal to 1 selects the ETC toll, and any other value selects the normal toll; a
        // missing toll shows 0.
        val toll = if (AppGlobals.travelPlan.useETC == 1) summary.totalTollEtc else summary.totalToll
        // "%,d" adds grouping separators for the default locale, so 12345 appears as "12,345".
        binding.textToll.text = String.format("%,d", toll?.toll?.toInt() ?: 0)
        // cartype must match a SettingCarType name, or valueOf throws.
        binding.textCartype.text = getString(SettingCarType.valueOf(AppGlobals.travelPlan.cartype).stringId)
    }
}
