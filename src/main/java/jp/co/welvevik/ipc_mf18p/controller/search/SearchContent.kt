/*
 * Runs a search screen fragment with two modes: a nationwide keyword search over a history panel,
 * and a nearby search that drills through two levels of genres. Every result ends up as a
 * MapContent fragment that is pushed through mainActivity. Its arguments bundle carries a display
 * mode, a map mode, a tracking event, the travel-plan flag and either one SpotInfo or a list of
 * spots. Four panels (history, keyword results, genre1, genre2) share one container, and
 * setVisibleSearchLayout keeps exactly one of them visible. Network calls show the progress
 * indicator first and hide it in their response or error callbacks. State such as searchTracking
 * and the "all genre" codes is kept in fields so that later taps and keyboard searches can reuse
 * it.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ListView

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentSearchBinding
import jp.co.welvevik.ipc_mf18p.model.definition.CarNaviType
import jp.co.welvevik.ipc_mf18p.model.definition.SearchType
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.CarPositionsRequesterUtil
import jp.co.welvevik.ipc_mf18p.model.request.mapfan_sharing_api.SearchRequester
import jp.co.welvevik.ipc_mf18p.model.request.mapfan_wrapper_api.SearchAddressRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.Genre1
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.Genre2
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.IPCData
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.ResourceResultDetail
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.SearchDetailResponse
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.SearchFreeWordResponse
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_wrapper_api.SearchAddressResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.CustomInputType
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import jp.co.welvevik.ipc_mf18p.util.setCustomFilter
import jp.co.welvevik.ipc_mf18p.util.setOnIllegalCharacterListener
import jp.co.welvevik.ipc_mf18p.util.showIllegalCharacterDialog

/**
 * 画面タイトル : 検索画面
 */
class SearchContent :
    ContentBaseFragment() {

    /**
     * Keys for the bundle this fragment receives; they are read in onResume and onViewInit, and
     * IS_TRAVEL_PLAN is also reused when launching SearchAddressContent.
     */
    enum class Arguments(val key: String) {
        IS_DIRECT_SEARCH("isDirectSearch"),
        IS_TRAVEL_PLAN("isTravelPlan"),
        SEARCH_WORD("searchWord"),
        ;
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter below
     * throws outside that window because of the non-null assertion.
     */
    private var _binding: ContentSearchBinding? = null
    private val binding: ContentSearchBinding get() = _binding!!
    /**
     * When true, a nationwide search whose total hit count is exactly 1 opens the map straight
     * away; it is reset after the first nationwide response so that the next onResume does not
     * repeat it.
     */
    var isDirectSearch: Boolean = false
    var isTravelPlan: Boolean = false

    /**
     * Last search kind that was started, passed on to MapContent by changeContent; it is set by
     * nearby search, keyword search, the address button and history taps.
     */
    private var searchTracking: TrackingEvent? = null
    /**
     * Code and name of the "all" entry of the genre list shown last, so that a keyboard search on
     * a genre panel can search that whole level; they stay empty until the matching list is built.
     */
    private var allGenre1Code: String = ""
    private var allGenre1Name: String = ""
    private var allGenre2Code: String = ""
    private var allGenre2Name: String = ""

    private fun changeContent(spotData: SpotInfo) {
        changeContent(spotData, true)
    }

    /**
     * Runs either the first genre1 list build (isInit) or a refresh of the reference point button
     * text, asking the address service first only when the saved reference point has no address.
     */
    private fun sendRequestAroundAddress(isInit: Boolean) {
        val callback = {
            if (isInit) createGenre1List()
            else updateSearchAroundGenre()
        }
        // A saved non-empty address means no request is needed, so the callback runs
        // synchronously.
        if (!SaveDataManager.getSaveData()!!.referencePointSpot.address.isNullOrEmpty()) {
            callback()
            return
        }

        mainActivity?.showProgressIndicator()
        val errorHandlingData = ErrorHandlingData(this, null, false)
        // The response body is not read here; the callback runs on both success and error, so the
        // genre UI is still built when the address lookup fails.
        SearchAddressRequester.request(
            errorHandlingData, object : OnResponseListener<SearchAddressResponse> {
                override fun onResponse(body: SearchAddressResponse) {
                    callback()
                    mainActivity?.hideProgressIndicator()
                }

                override fun onError(errorData: ErrorData) {
                    callback()
                    mainActivity?.hideProgressIndicator()
                }
            })
    }

    /**
     * Pushes a single-spot map in SEARCH mode; isSaveHistory is false for spots opened from the
     * history list, so that they are not saved a second time.
     */
    private fun changeContent(spotData: SpotInfo, isSaveHistory: Boolean) {
        val fragment = MapContent()
        val bundle = Bundle()
        bundle.putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.SPOT)
        bundle.putSerializable(
            MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key,
            MapContent.DisplayMode.SPOT
        )
        bundle.putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.SEARCH)
        // searchTracking may still be null if no search has set it yet.
        bundle.putSerializable(MapContent.Arguments.SEARCH_TRACKING.key, searchTracking)
        if (isSaveHistory) {
            SaveDataManager.saveSearchHistory(spotData)
        }
        bundle.putSerializable(MapContent.Arguments.SPOT_DATA.key, spotData)
        bundle.putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
        fragment.arguments = bundle

        mainActivity?.stackFragment(fragment)
    }

    /**
     * Reverse-looks up the address of a car position and then opens it as a single spot; the
     * progress indicator it hides was shown by sendRequestMyCarPosition.
     */
    private fun sendRequestAroundAddress(spotInfo: SpotInfo) {
        val errorHandlingData = ErrorHandlingData(this, null, false)
        SearchAddressRequester.request(
            spotInfo, errorHandlingData,
            object : OnResponseListener<SearchAddressResponse> {
                override fun onResponse(body: SearchAddressResponse) {
                    spotInfo.let {
                        var address = body.address
                        // An empty or null address falls back to the localized "unknown" string
                        // for the display name, while the raw body address (possibly null) is
                        // still stored in address.
                        if (address.isNullOrEmpty()) {
                            address = mainActivity?.getString(R.string.search_spot_unknown)
                        }
                        it.name = address!!
                        it.address = body.address
                        it.zipCode = body.zipcode
                    }
                    val content = MapContent()
                    val bundle = Bundle()
                    bundle.putSerializable(
                        MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.SPOT
                    )
                    bundle.putSerializable(
                        MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key, MapContent.DisplayMode.SPOT
                    )
                    bundle.putSerializable(
                        MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.MY_CAR_POSITION
                    )
                    bundle.putSerializable(
                        MapContent.Arguments.SEARCH_TRACKING.key, TrackingEvent.SEARCH_FULL_RANGE_MY_CAR
                    )
                    bundle.putString(
                        MapContent.Arguments.TITLE.key,
                        mainActivity?.getString(R.string.map_type_my_car_position)
                    )
                    bundle.putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
                    bundle.putSerializable(MapContent.Arguments.SPOT_DATA.key, spotInfo)
                    content.arguments = bundle

                    mainActivity?.stackFragment(content)
                    mainActivity?.hideProgressIndicator()
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
    }

    /**
     * Builds the first genre level from AppGlobals.genreList and returns without changing anything
     * while that list is null; the list is copied so that item positions stay stable for the click
     * handler.
     */
    private fun createGenre1List() {
        val genreList = AppGlobals.genreList ?: return

        val dataList = ArrayList<Genre1>(genreList.genre1!!)

        // 「すべて」ボタンを設定
        val allGenre = Genre1()
        allGenre.name = getString(R.string.search_genre_all)
        // An empty code on the "all" entry is the value sent to the nearby search for "every
        // genre" at this level.
        allGenre.code = ""
        allGenre.type = "all"
        allGenre1Code = allGenre.code!!
        allGenre1Name = allGenre.name!!
        binding.layoutSearchGenre1.btnSearchAllGenre.text = allGenre.name!!
        binding.layoutSearchGenre1.btnSearchAllGenre.setOnClickListener {
            tapPrevention()
            sendRequestAround(allGenre.code!!, allGenre.name!!, binding.editSearch.text.toString())
        }

        binding.layoutSearchGenre1.listGenre.adapter =
            SearchGenreListAdapter(requireContext(), dataList)
        binding.layoutSearchGenre1.listGenre.setOnItemClickListener { _, _, i, _ ->
            tapPrevention()
            val data = dataList[i]
            // Entries that have a genre2 list open the second level, while leaf entries start the
            // nearby search directly with the current text of the search box.
            if (data.genre2 != null) {
                createGenre2List(data)
            } else {
                sendRequestAround(
                    data.code!!, data.name!!, binding.editSearch.text.toString()
                )
            }
        }
        // Opens the map in CHANGE_POSITION mode so that the user can move the reference point; the
        // button text is refreshed later in onBackStackChanged.
        binding.layoutSearchGenre1.btnSearchGenreAround.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.SEARCH_NEARBY_CHANGE_REFERENCE_POINT)
            searchAround()
        }
    }

    /**
     * Switches to the genre2 panel first, so that the refresh inside setVisibleSearchLayout
     * already sees it as visible.
     */
    private fun createGenre2List(genre1: Genre1) {
        setVisibleSearchLayout(binding.layoutSearchGenre2.root)
        val dataList = ArrayList<Genre2>(genre1.genre2!!)

        // 「すべて」ボタンを設定
        val allGenre = Genre2()
        allGenre.name = getString(R.string.search_genre_category_all, genre1.name)
        // The "all" entry of the second level reuses the parent genre1 code, so searching it
        // covers the whole parent category; for example, a parent with code "100" gives
        // allGenre2Code "100".
        allGenre.code = genre1.code
        allGenre.type = "all"
        allGenre2Code = allGenre.code!!
        allGenre2Name = allGenre.name!!
        binding.layoutSearchGenre2.btnSearchAllGenre.text = allGenre.name!!
        binding.layoutSearchGenre2.btnSearchAllGenre.setOnClickListener {
            tapPrevention()
            sendRequestAround(allGenre.code!!, allGenre.name!!, binding.editSearch.text.toString())
        }

        binding.layoutSearchGenre2.listGenre.adapter =
            SearchGenreListAdapter(requireContext(), dataList)
        binding.layoutSearchGenre2.listGenre.setOnItemClickListener { _, _, i, _ ->
            tapPrevention()
            val data = dataList[i]
            sendRequestAround(
                data.code!!, data.name!!, binding.editSearch.text.toString()
            )
        }
        binding.layoutSearchGenre2.btnSearchGenreAround.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.SEARCH_NEARBY_CHANGE_REFERENCE_POINT)
            searchAround()
        }
    }

    /**
     * Starts the reference point picker: NORMAL display in CHANGE_POSITION mode, with no spot data
     * passed.
     */
    private fun searchAround() {
        val fragment = MapContent()
        val bundle = Bundle()
        bundle.putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.NORMAL)
        bundle.putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.CHANGE_POSITION)
        bundle.putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
        fragment.arguments = bundle

        mainActivity?.stackFragment(fragment)
    }

    /**
     * Always returns true, so an editor action that reaches this method is treated as handled; the
     * result is reported only through the callbacks.
     */
    private fun sendRequestAround(genreCode: String, title: String, searchWord: String): Boolean {
        mainActivity?.showProgressIndicator()
        mainActivity?.trackEvent(TrackingEvent.SEARCH_NEARBY)
        searchTracking = TrackingEvent.SEARCH_NEARBY

        val errorHandlingData = ErrorHandlingData(this, null, false)
        SearchRequester.requestAround(
            genreCode, searchWord, errorHandlingData,
            object : OnResponseListener<SearchFreeWordResponse> {
                override fun onResponse(body: SearchFreeWordResponse) {
                    // Only the first resource result is used, and its items go to the map as a
                    // list in LIST display mode.
                    val spotList =
                        body.resourceResultList[0].itemList as ArrayList<IPCData>
                    val fragment = MapContent()
                    val bundle = Bundle()
                    bundle.putSerializable(
                        MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.LIST
                    )
                    bundle.putSerializable(
                        MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.SEARCH
                    )
                    bundle.putSerializable(
                        MapContent.Arguments.SEARCH_TRACKING.key, TrackingEvent.SEARCH_NEARBY
                    )
                    bundle.putString(MapContent.Arguments.TITLE.key, title)
                    bundle.putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
                    bundle.putSerializable(MapContent.Arguments.AROUND_SPOT_LIST.key, spotList)
                    fragment.arguments = bundle

                    mainActivity?.stackFragment(fragment)
                    mainActivity?.hideProgressIndicator()
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
        return true
    }

    /**
     * Returns false, without a request, when properties or any of grpcode, chaincode or record_seq
     * is null, which lets the caller fall back to the list item itself; otherwise it returns true
     * before the response arrives.
     */
    private fun sendRequestDetail(ipcData: IPCData): Boolean {
        if (ipcData.properties == null) {
            return false
        }
        val grpcode = ipcData.properties!!.grpcode ?: return false
        val chaincode = ipcData.properties!!.chaincode ?: return false
        val record_seq = ipcData.properties!!.record_seq ?: return false

        mainActivity?.showProgressIndicator()

        val errorHandlingData = ErrorHandlingData(this, null, false)
        SearchRequester.requestDetail(grpcode, chaincode, record_seq,
            errorHandlingData,
            object : OnResponseListener<SearchDetailResponse> {
                override fun onResponse(body: SearchDetailResponse) {
                    // The detail response is read as its first resource result only.
                    val resultDetail =
                        body.resourceResultList[0] as ResourceResultDetail
                    val spotData: SpotInfo
                    // A detail with geometry becomes a new spot; without geometry the original
                    // list item is used with an empty info_source.
                    spotData = if (resultDetail.geometry != null) {
                        val data = IPCData(resultDetail.geometry, resultDetail.properties)
                        SpotInfo(data)
                    } else {
                        val info = SpotInfo(ipcData)
                        info.info_source = ""
                        info
                    }
                    // This one-argument overload saves the spot to the search history.
                    changeContent(spotData)
                    mainActivity?.hideProgressIndicator()
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
        return true
    }

    /**
     * Uses the first car position returned; an empty list shows a caution dialog and stops,
     * otherwise hiding the indicator is left to sendRequestAroundAddress(spotInfo).
     */
    private fun sendRequestMyCarPosition() {
        mainActivity?.showProgressIndicator()

        val errorHandlingData = ErrorHandlingData(this, null, false)
        CarPositionsRequesterUtil.requestCarPositionsInfo(errorHandlingData,
            {
                if (it.isEmpty()) {
                    val dialog = CautionDialog()
                    val bundle = Bundle()
                    bundle.putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key,
                        CautionDialogData(null, getString(R.string.caution_message_not_car_position))
                    )
                    dialog.arguments = bundle
                    mainActivity?.showDialogFragment(dialog)
                    mainActivity?.hideProgressIndicator()
                    return@requestCarPositionsInfo
                }

                val carPosition = it.first()
                val spotInfo =
                    SpotInfo(lon = carPosition.lon, lat = carPosition.lat).apply {
                        genreIconId = R.drawable.ic_spot_mycar
                    }
                sendRequestAroundAddress(spotInfo)
            },
            {
                mainActivity?.hideProgressIndicator()
            })
    }


    /**
     * Returns false for an empty word, so the editor action is not consumed and no request or
     * tracking event happens.
     */
    private fun sendRequestWholeCountryList(searchWord: String): Boolean {
        if (TextUtils.isEmpty(searchWord)) {
            return false
        }
        mainActivity?.showProgressIndicator()
        mainActivity?.trackEvent(TrackingEvent.SEARCH_FULL_RANGE_KEYWORD)
        searchTracking = TrackingEvent.SEARCH_FULL_RANGE_KEYWORD

        val errorHandlingData = ErrorHandlingData(this, null, false)
        SearchRequester.requestWholeCountryList(
            searchWord, errorHandlingData,
            object : OnResponseListener<SearchFreeWordResponse> {

                override fun onResponse(body: SearchFreeWordResponse) {
                    setVisibleSearchLayout(binding.layoutSearchKeyword.root)

                    val resourceResultList = body.resourceResultList
                    // Tabs and the pager adapter are cleared before rebuilding, so results from an
                    // earlier search do not remain.
                    binding.layoutSearchKeyword.tabLayout.removeAllTabs()
                    binding.layoutSearchKeyword.pagerSearch.adapter = null
                    val pagerAdapter = SearchPagerAdapter(activity!!)
                    // The outer loop follows SearchType declaration order, which fixes the tab
                    // order no matter in which order the response lists its resources.
                    for (searchType in SearchType.values()) {
                        for (resourceResult in resourceResultList) {
                            if (searchType.dataResource == resourceResult.name) {
                                val hit = resourceResult.hit
                                // A resource matched by name gets a tab and a page only when its
                                // hit count is above zero, so empty result types get no tab.
                                if (hit > 0) {
                                    binding.layoutSearchKeyword.tabLayout.addTab(
                                        binding.layoutSearchKeyword.tabLayout.newTab()
                                    )

                                    val itemList = resourceResult.itemList
                                    pagerAdapter.add(searchType)
                                    (pagerAdapter.viewGroups.last() as ListView).apply {
                                        adapter = SearchListAdapter(
                                            mainActivity ?: return, searchType, itemList, isTravelPlan
                                        )
                                        onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                                            tapPrevention()
                                            mainActivity?.closeSoftKeyboard()
                                            val ipcData = itemList[i]
                                            // Tries to fetch details first; when the item lacks
                                            // the identifiers, it opens the item as it is, and for
                                            // ADDRESS and ZIP_CODE results it copies the item name
                                            // into address.
                                            if (!sendRequestDetail(ipcData)) {
                                                val info =
                                                    SpotInfo(ipcData)
                                                info.info_source = ""
                                                if (searchType == SearchType.ADDRESS ||
                                                    searchType == SearchType.ZIP_CODE
                                                ) {
                                                    info.address = ipcData.properties?.name
                                                }
                                                changeContent(info)
                                            }
                                        }
                                        // The adapter and tab linkage are set again after each
                                        // added page so that the pager reflects every page added
                                        // so far.
                                        binding.layoutSearchKeyword.pagerSearch.adapter =
                                            pagerAdapter
                                        binding.layoutSearchKeyword.tabLayout.setupWithViewPager(
                                            binding.layoutSearchKeyword.pagerSearch
                                        )
                                    }
                                }
                            }
                        }
                        // The whole response must contain exactly one hit; for the search type of
                        // the current outer iteration, the first item of a matching resource with
                        // hits is saved to history and opened as a single spot.
                        if (isDirectSearch
                            && body.hit == 1
                        ) {
                            for (resourceResult in resourceResultList) {
                                if (searchType.dataResource == resourceResult.name) {
                                    val hit = resourceResult.hit
                                    if (hit > 0) {
                                        val ipcData = resourceResult.itemList[0]
                                        val info = SpotInfo(ipcData)
                                        val fragment = MapContent()
                                        val bundle = Bundle()
                                        bundle.putSerializable(
                                            MapContent.Arguments.DISPLAY_MODE.key,
                                            MapContent.DisplayMode.SPOT
                                        )
                                        bundle.putSerializable(
                                            MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key,
                                            MapContent.DisplayMode.SPOT
                                        )
                                        bundle.putSerializable(
                                            MapContent.Arguments.MAP_MODE.key,
                                            MapContent.MapMode.SEARCH
                                        )
                                        bundle.putSerializable(
                                            MapContent.Arguments.SEARCH_TRACKING.key,
                                            TrackingEvent.SEARCH_FULL_RANGE_KEYWORD
                                        )
                                        SaveDataManager.saveSearchHistory(info)
                                        bundle.putSerializable(
                                            MapContent.Arguments.SPOT_DATA.key,
                                            info
                                        )
                                        fragment.arguments = bundle
                                        mainActivity?.stackFragment(fragment)
                                    }
                                }
                            }
                        }
                    }
                    // Clearing arguments makes onResume skip its argument handling later, so the
                    // passed search word is not searched again on return.
                    if (isDirectSearch) {
                        arguments = null
                        isDirectSearch = false
                    }
                    mainActivity?.hideProgressIndicator()
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            })
        return true
    }

    /**
     * Closes the keyboard, hides all four panels and then shows the given one; the two refresh
     * calls act only on visible panels, so they must run after the visibility change.
     */
    private fun setVisibleSearchLayout(layout: View) {
        // キーボードが開いている場合は閉じる
        mainActivity?.closeSoftKeyboard()

        // 全レイアウトを非表示
        binding.layoutSearchHistory.root.visibility = View.GONE
        binding.layoutSearchKeyword.root.visibility = View.GONE
        binding.layoutSearchGenre1.root.visibility = View.GONE
        binding.layoutSearchGenre2.root.visibility = View.GONE

        // 表示対象のレイアウトを有効化
        layout.visibility = View.VISIBLE
        updateHistory()
        updateSearchAroundGenre()
    }

    /**
     * Reads the history from SaveDataManager again on each call; the cast expects the adapter that
     * onViewInit installs.
     */
    private fun updateHistory() {
        if (binding.layoutSearchHistory.root.visibility == View.VISIBLE) {
            val historyListAdapter =
                binding.layoutSearchHistory.listSearchHistory.adapter as SearchHistoryAdapter
            val spotHistoryList = SaveDataManager.getSaveData()?.searchHistory?.toList() ?: listOf()
            historyListAdapter.updateDataList(spotHistoryList)
        }
    }

    /**
     * Both genre panels get the same reference point text, falling back to the "unknown" string
     * when no address is saved.
     */
    private fun updateSearchAroundGenre() {
        if (binding.layoutSearchGenre1.root.visibility == View.VISIBLE ||
                        binding.layoutSearchGenre2.root.visibility == View.VISIBLE) {
            val spotHomePointName =
                    SaveDataManager.getSaveData()!!.referencePointSpot.address
                            ?: getString(R.string.search_spot_unknown)
            val btnText = getString(R.string.search_genre_around, spotHomePointName)
            binding.layoutSearchGenre1.btnSearchGenreAround.text = btnText
            binding.layoutSearchGenre2.btnSearchGenreAround.text = btnText
        }
    }

    // ---- override ----
    override fun onBackPressed(): Boolean {
        // Back steps within the screen first: from keyword results to history, then from genre2 to
        // genre1.
        if (binding.layoutSearchKeyword.root.visibility == View.VISIBLE) {
            setVisibleSearchLayout(binding.layoutSearchHistory.root)
            return true
        }
        if (binding.layoutSearchGenre2.root.visibility == View.VISIBLE) {
            setVisibleSearchLayout(binding.layoutSearchGenre1.root)
            return true
        }
        // With a single back stack entry, the top menu replaces this screen instead of the default
        // back handling.
        if (mainActivity?.supportFragmentManager?.backStackEntryCount == 1) {
            mainActivity?.changeFragment(TopMenuContent())
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Runs when the user comes back from a pushed screen: it tracks the screen matching the
     * selected tab, reloads history and refreshes the reference point button text.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()

        if (binding.btnSearchWholeCountry.isSelected) {
            mainActivity?.trackScreen(TrackingScreen.SEARCH_FULL_RANGE)
        } else {
            mainActivity?.trackScreen(TrackingScreen.SEARCH_NEARBY)
        }

        updateHistory()
        sendRequestAroundAddress(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = ContentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Arguments are read on every resume; a non-empty search word fills the box and starts a
     * nationwide search, and the input filter and illegal-character dialog are installed only when
     * arguments exist.
     */
    override fun onResume() {
        super.onResume()
        // 引数から直接検索・旅行プランの指定と検索ワードを受け取る
        arguments?.let {
            isDirectSearch = it.getBoolean(Arguments.IS_DIRECT_SEARCH.key, false)
            isTravelPlan = it.getBoolean(Arguments.IS_TRAVEL_PLAN.key, false)
            val searchWord = it.getString(Arguments.SEARCH_WORD.key, "")
            if (searchWord.isNotEmpty()) {
                binding.editSearch.setText(searchWord)
                sendRequestWholeCountryList(searchWord)
            }
            binding.editSearch?.setCustomFilter(CustomInputType.TEXT, false)
            binding.editSearch?.setOnIllegalCharacterListener {
                showIllegalCharacterDialog()
            }
        }
    }

    /**
     * The nationwide tab is selected by default; the remaining setup, including the first genre1
     * build, is skipped if mainActivity is null when the history adapter is created.
     */
    override fun onViewInit() {
        mainActivity?.trackScreen(TrackingScreen.SEARCH_FULL_RANGE)
        TextUtil.setEditTextClearButton(binding.editSearch, binding.btnEditClear) {
            mainActivity?.closeSoftKeyboard()
        }
        binding.editSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener false
            }
            mainActivity?.closeSoftKeyboard()

            val searchWord = v?.text.toString()
            // Nationwide mode runs a keyword search; otherwise the visible genre panel decides
            // which "all" code is used, with genre2 chosen whenever genre1 is not visible.
            if (binding.btnSearchWholeCountry.isSelected) {
                return@setOnEditorActionListener sendRequestWholeCountryList(searchWord)
            }
            if (binding.layoutSearchGenre1.root.visibility == View.VISIBLE) {
                return@setOnEditorActionListener sendRequestAround(
                    allGenre1Code, allGenre1Name, searchWord
                )
            }
            return@setOnEditorActionListener sendRequestAround(
                allGenre2Code, allGenre2Name, searchWord
            )
        }

        binding.btnSearchWholeCountry.isSelected = true
        binding.btnSearchWholeCountry.setOnClickListener {
            tapPrevention()
            mainActivity?.trackScreen(TrackingScreen.SEARCH_FULL_RANGE)
            binding.btnSearchWholeCountry.isSelected = true
            binding.btnSearchAround.isSelected = false
            setVisibleSearchLayout(binding.layoutSearchHistory.root)
        }
        binding.btnSearchAround.setOnClickListener {
            tapPrevention()
            mainActivity?.trackScreen(TrackingScreen.SEARCH_NEARBY)
            binding.btnSearchWholeCountry.isSelected = false
            binding.btnSearchAround.isSelected = true
            setVisibleSearchLayout(binding.layoutSearchGenre1.root)
        }
        binding.layoutSearchHistory.btnSearchAddress.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.SEARCH_FULL_RANGE_ADDRESS)
            searchTracking = TrackingEvent.SEARCH_FULL_RANGE_ADDRESS
            val fragment =
                SearchAddressContent()
            val bundle = Bundle()
            bundle.putBoolean(Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
            fragment.arguments = bundle
            mainActivity?.stackFragment(fragment)
        }
        binding.layoutSearchHistory.btnSearchMyCar.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.SEARCH_FULL_RANGE_MY_CAR)
            sendRequestMyCarPosition()
        }
        // The my-car button is shown only when the account has a car navigation type other than
        // NONE.
        binding.layoutSearchHistory.btnSearchMyCar.visibility =
            if (AppGlobals.accountType.carNaviType == CarNaviType.NONE) View.GONE else View.VISIBLE

        // 旅行プランから遷移してきたかどうか
        isTravelPlan = arguments?.getBoolean(Arguments.IS_TRAVEL_PLAN.key, false) ?: false

        // スポット履歴リスト初期化
        val spotHistoryList = SaveDataManager.getSaveData()?.searchHistory?.toMutableList()
            ?: mutableListOf()
        mainActivity?.let {
            binding.layoutSearchHistory.listSearchHistory.adapter =
                SearchHistoryAdapter(
                    it, null, null, spotHistoryList, isTravelPlan
                )
        } ?: return
        // History entries open directly on the map without a detail request and without being
        // saved to history again.
        binding.layoutSearchHistory.listSearchHistory.setOnItemClickListener { parent, _, i, _ ->
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.SEARCH_FULL_RANGE_HISTORY_SPOT)
            searchTracking = TrackingEvent.SEARCH_FULL_RANGE_HISTORY_SPOT
            mainActivity?.closeSoftKeyboard()
            val spotInfo = (parent as ListView).getItemAtPosition(i)
            changeContent(spotInfo as SpotInfo, false)
        }
        binding.layoutSearchHistory.btnSearchHistoryAll.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.SEARCH_FULL_RANGE_ALL_HISTORY)
            val fragment =
                    SearchHistoryContent()
            val bundle = Bundle()
            bundle.putBoolean(SearchHistoryContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
            fragment.arguments = bundle
            mainActivity?.stackFragment(fragment, true)
        }

        // Builds the genre1 list once the reference point address is known or its lookup has
        // failed.
        sendRequestAroundAddress(true)
    }
}
