/*
 * Drives the top menu screen. onViewInit wires the buttons, and several of them (plan list, new
 * plan, destination, car seek, bookmark) first pass mainActivity.enabledRole and then
 * enabledToken, and act only on FinishType.SUCCESS. Each request shows the progress indicator and
 * hides it on both success and error. Results reach the screen through AppGlobals: travel plans
 * feed the horizontal plan list, destinationsInfo feeds the destination button, and newsInfo feeds
 * the new-news icon. onBackStackChanged and onAppResume re-run these refresh steps, and
 * onForeground runs the news request before the plans request.
 */
package jp.co.welvevik.ipc_mf18p.controller.menu

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.help.HelpContent
import jp.co.welvevik.ipc_mf18p.controller.information.InfoListContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanCalendarContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanListContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanPlanViewContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentTopMenuBinding
import jp.co.welvevik.ipc_mf18p.databinding.LayoutTopMenu1Binding
import jp.co.welvevik.ipc_mf18p.model.definition.CarNaviType
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.CarPositionsRequesterUtil
import jp.co.welvevik.ipc_mf18p.model.request.other.NewsInfoRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.DestinationsRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.PlansRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsDetail
import jp.co.welvevik.ipc_mf18p.model.response.public_api.DestinationsInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.TravelPlanInfo
import jp.co.welvevik.ipc_mf18p.util.CopyUtility
import jp.co.welvevik.ipc_mf18p.util.DebugLog
import kotlin.math.abs

/**
 * トップメニュー画面Fragment
 */
class TopMenuContent : ContentBaseFragment(), ContentBaseFragment.EnableMainActivityBackPressed {
    /**
     * Holds the view binding only between onCreateView and onDestroyView, so view code can reach
     * it only while the view exists.
     */
    private var _binding: ContentTopMenuBinding? = null
    /**
     * The !! throws NullPointerException if read outside that window. onDestroyView sets _binding
     * back to null.
     */
    private val binding get() = _binding!!
    /** ページャーに追加したトップメニュー1のビュー */
    private var topMenu1Binding: LayoutTopMenu1Binding? = null

    /** Viewの初期化 */
    override fun onViewInit() {
        // onBackStackChanged makes the same call, so returning to this screen from a stacked
        // screen is also recorded as TOP_MENU.
        mainActivity?.trackScreen(TrackingScreen.TOP_MENU)

        // 案内・予定一覧の設定数をセット
        setTravelPlans()

        // 計画・新規計画作成・行き先予約
        this.let { fragment ->
            binding.btnTravelPlanList.setOnClickListener {
                // Each handler calls tapPrevention before any other work. It is inherited from
                // ContentBaseFragment.
                fragment.tapPrevention()
                mainActivity?.let {
                    it.trackEvent(TrackingEvent.TOP_MENU_SHOW_PLAN_LIST)
                    // If the role check fails, the handler returns without asking for a token, so
                    // no request and no navigation happen.
                    if (!it.enabledRole(true)) {
                        return@setOnClickListener
                    }
                    it.enabledToken(
                        ErrorHandlingData(fragment),
                        onFinishedListener = object : OnFinishedListener { override fun onFinished(finishType: FinishType) {
                            // Any result other than SUCCESS ends here, and the plan list is not
                            // opened.
                            if (finishType != FinishType.SUCCESS) {
                                return
                            }
                            it.stackFragment(TravelPlanListContent())
                        }}
                    )
                }

            }

            binding.btnNewTravelPlan.setOnClickListener {
                fragment.tapPrevention()
                mainActivity?.let { it ->
                    it.trackEvent(TrackingEvent.TOP_MENU_CREATE_NEW_PLAN)
                    // 非会員の場合はカレンダー画面に遷移
                    if (!AppGlobals.isLogin) {
                        // Users who are not logged in go straight to the calendar. They skip the
                        // role check, the token check and the 300-plan count check that logged-in
                        // users pass through.
                        it.stackFragment(TravelPlanCalendarContent())
                        return@setOnClickListener
                    }
                    if (!it.enabledRole(true)) {
                        return@setOnClickListener
                    }
                    it.enabledToken(
                        ErrorHandlingData(fragment),
                        onFinishedListener = object : OnFinishedListener { override fun onFinished(finishType: FinishType) {
                            // After a successful token check the screen does not open directly.
                            // sendRequestConfirmNumber fetches the plans first and decides from
                            // their count.
                            if (finishType != FinishType.SUCCESS) {
                                return
                            }
                            // 計画数が300未満の場合はトークンを取得したうえで計画作成を行う
                            fragment.sendRequestConfirmNumber()
                        }}
                    )
                }
            }

            binding.btnDestinationReservation.setOnClickListener {
                fragment.tapPrevention()
                mainActivity?.let {
                    it.trackEvent(TrackingEvent.TOP_MENU_DESTINATION_RESERVATION)

                    // 権限確認、成功の場合は後続処理へ
                    if (it.enabledRole(true, true)) {
                        // enabledRole gets a second true argument here, as the car-seek button
                        // does, while the plan list and bookmark buttons pass only one.
                        it.enabledToken(
                            ErrorHandlingData(fragment),
                            onFinishedListener = object : OnFinishedListener { override fun onFinished(finishType: FinishType) {
                                // Only SUCCESS starts the destination request. Other results leave
                                // the screen unchanged.
                                if (finishType == FinishType.SUCCESS) {
                                    // 行き先（APIリクエスト）処理
                                    fragment.sendRequestGetDestinations()
                                }
                            }}
                        )
                    }
                }
            }

            // 車両検索、検索、ブックマーク、地図
            val viewPagerAdapter = TopMenuPagerAdapter()
            // Inflates the pager page with no parent. This page is added to the adapter at the end
            // of the block, and it is the only page the shown code adds.
            LayoutTopMenu1Binding.inflate(LayoutInflater.from(context), null, false).apply {
                // The binding is kept so that onBackStackChanged can refresh the car-seek button
                // on this page. onDestroyView clears it together with _binding.
                topMenu1Binding = this
                // トップメニュー1のビュー制御に使用する MyCarSeekボタンが使用できる状態か確認
                this.btnMyCarSeek.setOnClickListener {
                    tapPrevention()
                    mainActivity?.let {
                        it.trackEvent(TrackingEvent.TOP_MENU_MY_CAR_SEEK)
                        // 権限確認、成功の場合は後続処理へ
                        if (it.enabledRole(true, true)) {
                            it.enabledToken(
                                ErrorHandlingData(fragment),
                                onFinishedListener = object : OnFinishedListener { override fun onFinished(finishType: FinishType) {
                                    if (finishType == FinishType.SUCCESS) {
                                        // The permission state picks one of four paths.
                                        // NOT_SELECTED asks for permission, and the answer arrives
                                        // in onRequestPermissionsResult. GRANTED requests car
                                        // positions at once. DENIED and DEVICE_LOCATION_OFF only
                                        // show the caution dialog.
                                        when (checkLocationPermissionState()) {
                                            ContentBaseFragment.LocationPermissionState.NOT_SELECTED -> {
                                                // ロケーションパーミッション許可ダイアログ表示
                                                requestLocationPermission()
                                            }

                                            ContentBaseFragment.LocationPermissionState.GRANTED -> {
                                                // 車両位置情報リクエスト処理
                                                sendRequestMyCarPosition()
                                            }

                                            // showLocationErrorDialog is called without a callback
                                            // here, so closing the dialog triggers nothing more.
                                            ContentBaseFragment.LocationPermissionState.DENIED,
                                            ContentBaseFragment.LocationPermissionState.DEVICE_LOCATION_OFF -> {
                                                // エラーダイアログ表示
                                                showLocationErrorDialog()
                                            }
                                        }
                                    }
                                }}
                            )
                        }
                    }
                }
                val linearLayoutTopMenu = this.root
                // Sets the car-seek button's visibility and label from AppGlobals.accountType when
                // the page is built. onBackStackChanged repeats this on return.
                setMyCarSeekButton(linearLayoutTopMenu, this)

                // 検索ボタンタップ処理
                this.btnSearch.setOnClickListener {
                    tapPrevention()
                    mainActivity?.trackEvent(TrackingEvent.TOP_MENU_SEARCH)
                    // Search needs no role or token check and opens straight away.
                    mainActivity?.stackFragment(SearchContent())
                }

                // ブックマークボタンタップ処理
                this.btnBookmark.setOnClickListener {
                    tapPrevention()
                    mainActivity?.let {
                        it.trackEvent(TrackingEvent.TOP_MENU_BOOKMARK)
                        // 権限確認
                        if (it.enabledRole(true)) {
                            // Bookmark checks the role with a single argument, then needs a
                            // successful token check before BookmarkContent is pushed.
                            it.enabledToken(
                                ErrorHandlingData(fragment),
                                onFinishedListener = object : OnFinishedListener { override fun onFinished(finishType: FinishType) {
                                    if (finishType == FinishType.SUCCESS) {
                                        // ブックマーク画面に遷移
                                        mainActivity?.stackFragment(BookmarkContent())
                                    }
                                }}
                            )
                        }
                    }
                }

                // 地図ボタンタップ処理
                this.btnMap.setOnClickListener {
                    tapPrevention()
                    mainActivity?.trackEvent(TrackingEvent.TOP_MENU_MAP)
                    // Map opens with no checks, and both DISPLAY_MODE and MAP_MODE are set to
                    // NORMAL, unlike the DESTINATION and MY_CAR_SEEK modes set by the request
                    // methods below.
                    mainActivity?.stackFragment(
                        MapContent().apply {
                            arguments = Bundle().apply {
                                putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.NORMAL)
                                putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.NORMAL)
                            }
                        }
                    )
                }

                viewPagerAdapter.add(this.root)
            }

            binding.pagerTopMenu.apply {
                offscreenPageLimit = 1 // 保持するページ数
                // The adapter is attached only after its page was added inside the apply block
                // above.
                adapter = viewPagerAdapter
            }

            // インフォメーションボタンタップ処理
            binding.btnInformation.setOnClickListener {
                tapPrevention()
                // The information list opens only when the news request succeeds. On failure the
                // callback gets false and nothing is pushed.
                sendRequestNewsInfo { isSuccess ->
                    if (isSuccess) {
                        mainActivity?.stackFragment(InfoListContent(), true)
                    }
                }
            }

            // ヘルプボタンタップ処理
            binding.btnHelp.setOnClickListener {
                tapPrevention()
                // Help and Settings skip every check. Like the information list, they pass true as
                // stackFragment's second argument.
                mainActivity?.stackFragment(HelpContent(), true)
            }

            // 設定ボタンタップ処理
            binding.btnSetting.setOnClickListener {
                tapPrevention()
                mainActivity?.stackFragment(SettingContent(), true)
            }

            // A nonzero AppGlobals.startUpTime marks a start-up measurement that is still pending.
            // This path requests plans without a news request of its own, then measures the time
            // and clears the marker.
            if (AppGlobals.startUpTime != 0L) {
                // The new-news icon is hidden first, so it can only reappear through
                // showInfoNewIcon in the callback below.
                binding.imgInfoNew.visibility = View.GONE
                this.sendRequestGetPlansForResume(true) {
                    // 計測したい処理完了時の時間を取得する
                    val topMenuDisplayTime: Long = System.currentTimeMillis()
                    DebugLog.print("TrackingEvent.START_UP_START_PROCESS topMenuDisplayTime:$topMenuDisplayTime")
                    // 計測した差分の時間を取得する
                    val trackingTime: Long = (topMenuDisplayTime - AppGlobals.startUpTime)
                    DebugLog.print("TrackingEvent.START_UP_START_PROCESS trackingTime:${trackingTime}")

                    mainActivity?.trackEvent(TrackingEvent.START_UP_START_PROCESS, trackingTime)

                    // トラッキング完了時はゼロクリア

                    AppGlobals.startUpTime = 0
                    showInfoNewIcon()
                }

            } else {
                // Without a pending start-up measurement, the normal refresh runs: news first,
                // then plans, then the new-news icon.
                onForeground()
            }


        }
    }

    /** 行き先更新 */
    override fun updateGetDestination() {
        // Refreshes only the destination button text. It does not open the map the way
        // sendRequestGetDestinations does.
        updateDestinationPanel()
    }

    /** 案内予定取得 */
    override fun updateGetPlans() {
        // Rebuilds the plan list from AppGlobals.travelPlans.
        setTravelPlans()
    }

    /** 車両検索ボタン設定 */
    private fun setMyCarSeekButton(
        linearLayoutTopMenu: LinearLayout,
        layout: LayoutTopMenu1Binding
    ) {
        val carNaviType = AppGlobals.accountType.carNaviType

        // INVISIBLE rather than GONE keeps the button's space in the layout when carNaviType is
        // NONE, so the other buttons on the page do not move.
        layout.layoutMyCarSeek.visibility =
            if (carNaviType == CarNaviType.NONE) View.INVISIBLE else View.VISIBLE

        if (carNaviType != CarNaviType.NONE) {
            // The label comes from the navigation type's own string resource and is set only when
            // a type exists.
            layout.textMyCarSeek.text = getString(carNaviType.buttonTextResId)
        }
    }

    /** RecyclerView設定 */
    private fun setRecyclerViewTravelPlanAdapter(travelPlans: ArrayList<TravelPlanInfo>) {
        // The width of one plan button in pixels. The scroll listener below snaps the list to
        // multiples of this width.
        val width = resources.getDimensionPixelSize(R.dimen.top_menu_travel_plan_button_w)

        // TravelPlanリスト初期化
        val adapter = TopMenuTravelPlanAdapter(travelPlans,
            object : OnTopMenuTravelPlanListener {
                // position indexes the filtered and reversed list passed in here, not
                // AppGlobals.travelPlans.
                override fun onClick(v: View, position: Int) {
                    tapPrevention()
                    mainActivity?.trackEvent(TrackingEvent.TOP_MENU_SHOW_PLAN_VIEW)
                    // The plan view is pushed without arguments. The tapped plan is left in
                    // AppGlobals.travelPlan, set from CopyUtility.deepCopy of the list element,
                    // with a cast to Serializable going in and back to TravelPlanInfo coming out.
                    AppGlobals.travelPlan = CopyUtility.deepCopy(travelPlans[position] as Serializable) as TravelPlanInfo
                    mainActivity?.stackFragment(TravelPlanPlanViewContent())
                }
            })

        // setTravelPlans runs on init, on updateGetPlans and on every back-stack change. Clearing
        // first keeps only one snap listener on the list, so at most one snapping smoothScrollBy
        // is issued per idle event.
        binding.recyclerViewTravelPlan.clearOnScrollListeners()
        binding.recyclerViewTravelPlan.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Snapping runs once scrolling stops. remainder is how far the list sits
                        // past the last whole button.
                        val currentX = recyclerView.computeHorizontalScrollOffset()
                        val remainder = currentX % width

                        // An offset already aligned to a button edge needs no correction, so no
                        // scroll is issued.
                        if (remainder == 0) {
                            return
                        }

                        val pageExtent = recyclerView.computeHorizontalScrollExtent()
                        // The distance still scrollable to the right end: the total range minus
                        // the current offset and the visible extent.
                        val pageRemainder = recyclerView.computeHorizontalScrollRange() -
                                (currentX + pageExtent)
                        // Snaps to the nearer edge. With width 300: at currentX 420 the remainder
                        // is 120, which is below 150, so the offset is -120 and the list goes back
                        // to 300. At 500 the remainder is 200, so the offset is +100 and the list
                        // moves to 600.
                        val offset = if (remainder < width / 2) {
                            -remainder
                        } else {
                            width - remainder
                        }

                        // The move is capped by what is left to scroll. With range 1500, extent
                        // 400, currentX 1050 and width 300, the offset is +150 but pageRemainder
                        // is 50, so the list scrolls 50 and stops at the end.
                        recyclerView.smoothScrollBy(
                            if (pageRemainder >= abs(offset)) offset else pageRemainder,
                            0
                        )
                    }
                }
            }
        })

        // アダプター紐づけ
        binding.recyclerViewTravelPlan.adapter = adapter
    }

    /** 計画 */
    private fun setTravelPlans() {
        // With no plans at all, the list button is disabled and the empty layout is shown. The
        // return skips building the adapter.
        if (AppGlobals.travelPlans.size == 0) {
            binding.btnTravelPlanList.isEnabled = false
            binding.layoutTravelPlanListNone.visibility = View.VISIBLE
            binding.recyclerViewTravelPlan.visibility = View.GONE
            return
        }
        // The list button is enabled whenever any plan exists, even if the filter below removes
        // them all and the empty layout is shown.
        binding.btnTravelPlanList.isEnabled = true
        // Keeps only plans that are not past, then reverses them, so the list shows them in the opposite
        // order to AppGlobals.travelPlans.
        val validTravelPlans = ArrayList<TravelPlanInfo>().apply {
            addAll(AppGlobals.travelPlans.filter {
                return@filter isNotPast(it)
            })
            reverse()
        }

        // リスト設定
        setRecyclerViewTravelPlanAdapter(validTravelPlans)

        // The empty layout reflects the filtered list. For example, three plans that are all past
        // give an empty list and show the "none" layout.
        if (validTravelPlans.size == 0) {
            binding.layoutTravelPlanListNone.visibility = View.VISIBLE
            binding.recyclerViewTravelPlan.visibility = View.GONE
        } else {
            binding.layoutTravelPlanListNone.visibility = View.GONE
            binding.recyclerViewTravelPlan.visibility = View.VISIBLE
        }
    }

    /** 行き先更新時のパネル処理 */
    private fun updateDestinationPanel() {
        // A non-null destination shows its name, or the unknown-spot string when the name is null.
        // The return skips the fallback text below.
        AppGlobals.destinationsInfo?.let {
            binding.btnDestinationReservation.text = it.name ?: getString(R.string.search_spot_unknown)
            return
        }
        // Reached only when AppGlobals.destinationsInfo is null.
        binding.btnDestinationReservation.text = getString(R.string.menu_destination_reservation_none)
    }

    /** 計画作成の可否確認(非同期) */
    fun sendRequestConfirmNumber() {
        // Called only after a successful token check. The plan count fetched here decides whether
        // creating a new plan is allowed.
        mainActivity?.showProgressIndicator()
        PlansRequester.requestGetPlans(
            false,
            true,
            ErrorHandlingData(this),
            object : OnResponseListener<Array<TravelPlanInfo>> {

                /** 成功 */
                override fun onResponse(body: Array<TravelPlanInfo>) {
                    // The calendar opens only when fewer than 300 plans exist. For example, 299
                    // opens it, while 300 only hides the indicator.
                    if (body.count() < 300) {
                        mainActivity?.stackFragment(TravelPlanCalendarContent())
                    }
                    mainActivity?.hideProgressIndicator()
                }

                /** 失敗 */
                override fun onError(errorData: ErrorData) {
                    // On error only the indicator is hidden here. ErrorHandlingData(this) is
                    // passed to the requester along with the listener.
                    mainActivity?.hideProgressIndicator()

                }
            }
        )
    }

    /** APIリクエスト行き先呼び出し(非同期) */
    fun sendRequestGetDestinations() {
        mainActivity?.showProgressIndicator()
        DestinationsRequester.requestGetDestinations(
            ErrorHandlingData(this),
            object : OnResponseListener<Array<DestinationsInfo>> {

                /** 成功 */
                override fun onResponse(body: Array<DestinationsInfo>) {
                    // 行き先復元
                    updateDestinationPanel()

                    // The response body is not read here. Both the panel update and the map launch
                    // use AppGlobals.destinationsInfo, and the map opens only when that value is
                    // non-null.
                    AppGlobals.destinationsInfo?.let {
                        mainActivity?.stackFragment(
                            MapContent().apply {
                                arguments = Bundle().apply {
                                    // The map gets DESTINATION for both modes plus a SpotInfo
                                    // built from the destination, unlike the NORMAL map button.
                                    putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.DESTINATION)
                                    putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.DESTINATION)
                                    putSerializable(
                                        MapContent.Arguments.SPOT_DATA.key,
                                        SpotInfo(it)
                                    )
                                }
                            }
                        )
                    }

                    mainActivity?.hideProgressIndicator()
                }

                /** 失敗 */
                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            }
        )
    }

    /** APIリクエスト車両位置呼び出し(非同期) */
    fun sendRequestMyCarPosition() {
        mainActivity?.showProgressIndicator()
        // Reached when location permission is granted, either directly from the car-seek button or
        // from onRequestPermissionsResult.
        CarPositionsRequesterUtil.requestCarPositionsInfo(
            ErrorHandlingData(this),
            { body ->
                if (body.isEmpty()) {
                    // 車両位置0件の場合、ダイアログ表示
                    val cautionDialog = CautionDialog()
                    // An empty position list shows a caution dialog instead of opening the map.
                    cautionDialog.arguments = Bundle().apply {
                        putSerializable(
                            CautionDialog.Arguments.CAUTION_DATA.key,
                            CautionDialogData(
                                message = getString(R.string.caution_message_not_car_position)
                            )
                        )
                    }
                    mainActivity?.showDialogFragment(cautionDialog)
                } else {
                    // 車両位置1件以上あるとき 地図表示
                    mainActivity?.stackFragment(
                        MapContent().apply {
                            arguments = Bundle().apply {
                                putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.MY_CAR_SEEK)
                                putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.MY_CAR_SEEK)
                                // One or more positions open the map in MY_CAR_SEEK mode, with the
                                // whole list wrapped in CarPositionsInfoData.
                                putSerializable(
                                    MapContent.Arguments.CAR_POSITIONS_INFO.key,
                                    MapContent.CarPositionsInfoData(body)
                                )
                            }
                        }
                    )
                }

                // ProgressIndicator非表示
                mainActivity?.hideProgressIndicator()
            },
            {
                // The error lambda only hides the indicator. Neither the dialog nor the map
                // appears.
                mainActivity?.hideProgressIndicator()
            }
        )
    }

    /** お知らせ情報リクエスト (非同期) callback:正常結果の場合は true それ以外は false */
    private fun sendRequestNewsInfo(callback: ((Boolean) -> Unit)?) {
        mainActivity?.showProgressIndicator()
        NewsInfoRequester.requestInfoList(
            ErrorHandlingData(this),
            object : OnResponseListener<String> {

                /** 成功 */
                override fun onResponse(body: String) {
                    // The indicator is hidden before the callback runs, so a callback that starts
                    // the next request or pushes a screen begins with it already hidden.
                    mainActivity?.hideProgressIndicator()
                    // The response body is not passed on. The callback receives only true, or
                    // false from onError, and a null callback is skipped.
                    callback?.let {
                        it(true)
                    }
                }

                /** 失敗 */
                override fun onError(errorData: ErrorData) {
                    // ProgressIndicator非表示
                    mainActivity?.hideProgressIndicator()
                    callback?.let {
                        it(false)
                    }
                }
            }
        )
    }

    // ========================== override ========================== //
    // ---------- ContentBaseFragment ----------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Creates the binding that the binding getter relies on. Nothing may touch binding before
        // this runs.
        _binding = ContentTopMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both bindings stops the fragment from holding views after they are destroyed.
        // topMenu1Binding's null check in onBackStackChanged then skips the car-seek refresh.
        _binding = null
        topMenu1Binding = null
    }

    /** ========================= EnableMainActivityBackPressed ========================= */
    override fun onBackStackChanged() {
        super.onBackStackChanged()

        mainActivity?.trackScreen(TrackingScreen.TOP_MENU)

        // Re-reads the account type for the car-seek button only while the pager page binding
        // exists.
        topMenu1Binding?.apply {
            val linearLayoutTopMenu = this.root
            setMyCarSeekButton(linearLayoutTopMenu, this)
        }

        // On return from another screen, the plan list, destination text and news icon are
        // rebuilt, because a stacked screen may have changed AppGlobals.
        setTravelPlans()
        updateDestinationPanel()
        onForeground()
    }

    override fun onAppResume() {
        // Coming back to the foreground refreshes news and plans the same way as returning through
        // the back stack.
        onForeground()
    }

    private fun onForeground() {
        // The icon is hidden up front and shown again only if showInfoNewIcon finds an unread
        // item, so stale state is not left visible.
        binding.imgInfoNew.visibility = View.GONE
        // The callback ignores its Boolean result, so the plans request runs whether the news
        // request succeeded or failed, and showInfoNewIcon then works with whatever
        // AppGlobals.newsInfo holds.
        sendRequestNewsInfo {

            this.sendRequestGetPlansForResume(true) {
                showInfoNewIcon()
            }
        }
    }

    /** 未読のお知らせがあれば新着アイコンを表示 */
    private fun showInfoNewIcon() {

        val list = AppGlobals.newsInfo.news
        var newData: NewsDetail? = null
        list.forEach {
            // An item counts only if it is unread and enabledNewsTarget returns true for it.
            if (!it.read && it.enabledNewsTarget()) {
                newData = it
                // return@forEach only moves on to the next item, so every item is visited and
                // newData ends as the last matching item. Only whether it is null matters below.
                return@forEach
            }
        }

        newData?.let {
            val anim: Animation =
                AnimationUtils.loadAnimation(mainActivity, R.anim.info_new_animation)
            // The animation starts before the icon becomes visible. With no matching item, the
            // icon stays as onForeground or the start-up path left it, which is hidden.
            binding.imgInfoNew.startAnimation(anim)

            binding.imgInfoNew.visibility = View.VISIBLE
        }
    }

    /** パーミッション許可結果のハンドル */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            requestLocationPermissionCode -> {
                // パーミッション許可済みの場合、処理実行
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    this.let {
                        sendRequestMyCarPosition()
                    }
                }
            }
        }
    }

    /** 位置情報パーミッションエラーダイアログ表示 */
    fun showLocationErrorDialog(callback: (() -> Unit)? = null) {
        // The listener is set before the dialog is shown. The optional callback defaults to null,
        // and the car-seek button passes none.
        val cautionDialog = CautionDialog().also { dialog ->
            dialog.onContentDialogListener = object : OnContentDialogListener {
                override fun onClose(dialogInterface: DialogInterface?) {
                    when (dialog.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType) {
                        CautionDialog.SelectedButtonType.POSITIVE -> {
                            callback?.invoke()
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // The dialog's only content set here is the permission-invalid message, passed under
        // CAUTION_DATA.
        cautionDialog.arguments = Bundle().apply {
            putSerializable(
                CautionDialog.Arguments.CAUTION_DATA.key,
                CautionDialogData(
                    message = getString(R.string.location_permission_invalid)
                )
            )
        }
        this.let {
            mainActivity?.showDialogFragment(cautionDialog)
        }
    }
}
