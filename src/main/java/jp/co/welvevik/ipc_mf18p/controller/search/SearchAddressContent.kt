/*
 * Drives a drill-down address search: an area list, a static prefecture list (level 0), then
 * server-fetched levels 1 to 4, each in its own sub-layout, with setVisibleSearchLayout showing
 * one at a time. Picking an area filters prefectures read from a bundled JSON asset. Picking a row
 * at levels 0 to 3 requests the next level through SearchRequester, and the response rebuilds that
 * level's list with the chosen parent as row 0 plus header rows for the index buttons. A level-4
 * pick, or the parent row's button, builds the full address from the row 0 entries of earlier
 * levels. It then opens the map, or in travel-plan mode returns the spot to the plan editor; back
 * navigation climbs one level at a time.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Space
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding

import com.google.gson.Gson

import java.io.InputStreamReader
import java.nio.charset.Charset

import jp.co.welvevik.ipc_mf18p.AppProperties
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentSearchAddressBinding
import jp.co.welvevik.ipc_mf18p.model.definition.AddressArea
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.request.mapfan_sharing_api.SearchRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.AddressData
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.SearchListResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.DebugLog

class SearchAddressContent : ContentBaseFragment() {

    /**
     * Pairs an index-button label resource with a pattern anchored to the first character of a
     * reading; the same patterns pick header positions and decide which names fall into the "#"
     * group.
     */
    private enum class Lines(@StringRes val resId: Int, val regexPattern: String) {
        A(R.string.search_address_line_a, "^[\u30a2-\u30aa]"),
        KA(R.string.search_address_line_ka, "^[\u30ab-\u30b3\u30ac-\u30b4]"),
        SA(R.string.search_address_line_sa, "^[\u30b5-\u30bd\u30b6-\u30be]"),
        TA(R.string.search_address_line_ta, "^[\u30bf-\u30c8\u30c0-\u30c9]"),
        NA(R.string.search_address_line_na, "^[\u30ca-\u30ce]"),
        HA(R.string.search_address_line_ha, "^[\u30cf-\u30db\u30d0-\u30dc\u30d1-\u30dd]"),
        MA(R.string.search_address_line_ma, "^[\u30de-\u30e2]"),
        YA(R.string.search_address_line_ya, "^[\u30e4-\u30e8]"),
        RA(R.string.search_address_line_ra, "^[\u30e9-\u30ed]"),
        WA(R.string.search_address_line_wa, "^[\u30ef-\u30f3]")
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding below throws if used outside
     * that span.
     */
    private var _binding: ContentSearchAddressBinding? = null
    private val binding get() = _binding !!

    /**
     * Area name chosen on the start list, kept so going back from level 1 to level 0 can restore
     * that title.
     */
    private var selectStartItem:String = ""
    /**
     * Set through setTravelPlan, but onResume overwrites it from the fragment arguments, so the
     * argument value wins once the fragment resumes.
     */
    private var isTravelPlan: Boolean = false

    /**
     * The button scrolls to the index it was given, which is the position of the header row the
     * caller inserts right after this call.
     */
    private fun addLineButton(
        binding: ViewBinding,
        listView: ListView,
        number: Int,
        text: String
    ) {
        // 行ボタン追加
        // 押下時はリストのnumber番目までスクロールする

        val layoutInflater =
            LayoutInflater.from(context).inflate(R.layout.view_search_address_line_button,
                binding.root.findViewById(R.id.layout_line_buttons), false)
        // The layout's root is expected to be a Button; the cast fails otherwise.
        val lineButton = layoutInflater as Button
        lineButton.text = text
        lineButton.setOnClickListener {
            tapPrevention()
            listView.setSelectionFromTop(number, 0)
        }

        // The button is added only if the index-button container exists in this level's layout.
        binding.root.findViewById<LinearLayout>(R.id.layout_line_buttons)?.addView(lineButton)
    }

    /**
     * Builds the list for level sno. addressDataList is copied, so inserting row 0 and header rows
     * never changes the caller's list, and a null list gives an empty one.
     */
    private fun createAddressList(
        sno: Int,
        lastSelectAddressData: AddressData,
        addressDataList: ArrayList<AddressData>?
    ) {
        val displayLayoutBinding = findVisibleLayout(sno)
        val listView = findListView(sno)
        DebugLog.print("createAddressList sno:$sno lastSelectAddressData:$lastSelectAddressData")

        // The title becomes the parent's name, which at level 1 and deeper is also row 0, and
        // rollback reads it back from there.
        setVisibleSearchLayout(displayLayoutBinding.root, lastSelectAddressData.name ) // タイトル設定も
        val list = if (addressDataList == null) ArrayList()
                    else ArrayList(addressDataList)

        // Level 0 (and the start list) show the given rows unchanged, so a clicked position maps
        // straight into the caller's data.
        if (sno <= 0) {
            // 静的設定リスト
            listView.adapter = SearchAddressListAdapter(context!!, sno, list)
        }else {
            // 地名の先頭に追加
            val lastAddressData = lastSelectAddressData
            // Row 0 is the parent, so every index search below skips index 0 and uses 0 to mean
            // "no match".
            list.add(0, lastAddressData)
            // 指定地名設定
            val lastView = displayLayoutBinding.root.findViewById<LinearLayout>(R.id.layout_search_address_ac_last)!!
            val lastBtn = displayLayoutBinding.root.findViewById<Button>(R.id.btn_search_address_ac_last)
            lastBtn?.setOnClickListener {
                // The parent row's own button joins the names of levels 1 and 2 in front of the
                // parent name and opens the map for it.
                val selectAddress = list[0].copy()
                selectAddress.apply {
                    name = getSelectAddressName(false, sno, name)
                    yomi = getSelectAddressName(true, sno, yomi)
                }
                val spotData = SpotInfo(selectAddress)
                stackMapContent(spotData)
            }
            // Fills the fixed parent row at the top, including the travel-plan add button when
            // that mode is on.
            setLastData(lastView, lastAddressData, sno)
            // space設定
            val spaceView = displayLayoutBinding.root.findViewById<Space>(R.id.space_search_address_ac_last)
            // The spacer is shown only in travel-plan mode.
            spaceView?.apply {
                if (!isTravelPlan) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }
            }

            // 過去で表示されていた行ボタンは消す
            val lineButtonsLayout =
                displayLayoutBinding.root.findViewById<LinearLayout>(R.id.layout_line_buttons)
            // The same sub-layout is reused each time a level is revisited, so buttons from a
            // previous build are cleared before new ones are added.
            lineButtonsLayout?.apply {
                removeAllViews()
            }

            // 行ボタン追加
            // 数字(1桁)
            val firstIndex = getNumberLineIndex(sno, list, 1, 1)
            // Groups names below 10; getNumberLineIndex maps any value under 10 to 1.
            if (firstIndex != 0) {
                addLineButton(displayLayoutBinding, listView, firstIndex, 1.toString())
                list.add(
                    firstIndex,
                    AddressData(line = 1.toString())
                )
            }

            // 数字
            for (z in listOf(10, 100, 1000, 10000)) {
                // For z = 100 this tries 100, 200, ... 900; a name such as "235" gives 235 / 100 *
                // 100 = 200, so a header "200" goes in front of the first such row.
                for (i in z until z * 10 step z) {

                    // A header row is inserted only when a group has at least one member.
                    val index = getNumberLineIndex(sno, list, i, z)
                    if (index != 0) {
                        // 行ボタン設置
                        addLineButton(displayLayoutBinding, listView, index, i.toString())

                        // リストに追加
                        list.add(
                            index,
                            AddressData(line = i.toString())
                        )
                    }
                }
            }

            // 日本語
            for (line in Lines.values()) {
                // The first row after row 0 whose reading matches the pattern gets the header; the
                // index moves with every header already inserted.
                val index = getJapaneseLineIndex(list, line.regexPattern)
                if (index != 0) {
                    // Buttons follow the enum order, after the numeric ones.
                    addLineButton(displayLayoutBinding, listView, index, getString(line.resId))
                    list.add(
                        index,
                        AddressData(line = getString(line.resId))
                    )
                }
            }

            // その他
            val index = getSharpLineIndex(sno, list)
            // Names that are not numbers and whose reading matches none of the patterns share one
            // "#" group.
            if (index != 0) {
                addLineButton(displayLayoutBinding, listView, index, "#")

                list.add(
                    index,
                    AddressData(line = "#")
                )
            }

            // listView設定
            val mainActivity = this.mainActivity ?: return
            // Without an attached activity the list is left without a new adapter and no click
            // listener is set.
            listView.adapter = SearchAddressAcListAdapter(mainActivity, sno, list, isTravelPlan)

        }

        // position counts row 0 and header rows, since list is the same list given to the adapter.
        listView.setOnItemClickListener { _, view, position, _ ->
            // 連続タップ防止
            tapPrevention()

            // A copy is edited so the row shown in the list keeps its original name and reading.
            val selectAddress = list[position].copy()

            // Level 4 is the last level: no further request is made and the pick becomes a spot.
            if (sno == 4) {
                val spotData: SpotInfo
                run {
                    // Row 0 at level 4 already holds the level-2 and level-3 names joined, so only
                    // the pick is added here and getSelectAddressName adds levels 1 and 2.
                    val baseAddress = list[0].copy()
                    val selectName = getAddressName(baseAddress.name, selectAddress.name)
                    val selectYomi = getAddressName(baseAddress.yomi, selectAddress.yomi)
                    val selectAddressData = selectAddress.copy()
                    selectAddressData.apply {
                        name = getSelectAddressName(false, sno, selectName)
                        yomi = getSelectAddressName(true, sno, selectYomi)
                    }
                    spotData = SpotInfo(selectAddressData)
                }
                // The add-to-plan button inside the row reports through the list's item click, so
                // the clicked view's id tells it apart from a plain row tap.
                if (view.id == R.id.btn_search_address_add_travel_plan) {
                    // SpotDataを検索履歴に保存
                    SaveDataManager.saveSearchHistory(spotData)
                    // 戻り先に渡す引数を設定
                    mainActivity?.apply {
                        // Saved on the activity so the plan editor can read the spot after
                        // rollbackFragment returns to it.
                        val list = Bundle()
                        list.putSerializable(TravelPlanEditContent.Arguments.SPOT_DATA.key, spotData)
                        rollbackArguments = list
                    }
                    // 編集画面へ遷移
                    mainActivity?.rollbackFragment(TravelPlanEditContent())
                }else {
                    stackMapContent(spotData)
                }

            }else {
                // At level 3 the pick is joined with its parent so the level-4 row 0 carries both
                // names.
                if (sno == 3) {
                    // 地名連結
                    val baseAddress = list[0].copy()
                    selectAddress.apply {
                        name = getAddressName(baseAddress.name, name)
                        yomi = getAddressName(baseAddress.yomi, yomi)
                    }

                }

                // Flags this entry as the user's selection before it is sent as the parent of the
                // next level.
                selectAddress.lastSelectionItem = true

                // Levels 0 to 3 go one level deeper; the new list is built only when the response
                // arrives.
                sendRequestAddressList(
                    sno + 1,
                    selectAddress
                )
            }
        }
    }

    /**
     * Reads the prefecture JSON from assets once per call and keeps the parsed response for the
     * area click handler.
     */
    private fun createStartAddressList() {
        // 静的都道府県リスト
        val inputStreamReader =
            InputStreamReader(
                UserApplication.appResources.assets.open(AppProperties.urlPrefectures),
                Charset.forName("UTF-8")
            )
        // use closes the reader even if parsing throws.
        val response = inputStreamReader.use {
            SearchListResponse::class.java.cast(
                Gson().fromJson(inputStreamReader.readText(),
                    SearchListResponse::class.java))
        }

        val listView = binding.layoutSearchAddressStart.root
        // The start list shows the AddressArea values in enum order, and click positions index
        // into that same order.
        listView.adapter = SearchAddressListAdapter(context!!, -1, AddressArea.values().toList())

        listView.setOnItemClickListener { _, _, position, _ ->
            tapPrevention()

            val addressList = ArrayList<AddressData>()
            // Assumes the adapter shows no extra rows, so position matches the enum index.
            val addressArea = AddressArea.values().toList()[position]

            // Prefectures come out in the order of the area's prefcd codes, not the order of the
            // JSON file.
            for (prefcd in addressArea.prefcd) {
                // Throws if the asset has no results array.
                for (prefList in response.results!!) {
                    if (prefcd == prefList.prefcd) addressList.add(prefList)
                }
            }
            val areaName = getString(addressArea.nameResId)
            selectStartItem = areaName
            createAddressList(
                0,
                AddressData(name = areaName, lastSelectionItem = true),
                addressList
            )
        }
    }

    /**
     * Any sno outside 0 to 4, such as the -1 start level, maps to the start layout.
     */
    private fun findListView(sno: Int) : ListView {
        return when (sno) {
            0 -> binding.layoutSearchAddressSno0.listSearchAddress
            1 -> binding.layoutSearchAddressSno1.listSearchAddressAc
            2 -> binding.layoutSearchAddressSno2.listSearchAddressAc
            3 -> binding.layoutSearchAddressSno3.listSearchAddressAc
            4 -> binding.layoutSearchAddressSno4.listSearchAddressAc
            else -> binding.layoutSearchAddressStart.listSearchAddress
        }
    }

    /**
     * Uses the same numbering as findListView, so a layout and its list always come from the same
     * level.
     */
    private fun findVisibleLayout(sno: Int): ViewBinding {
        return when (sno) {
            0 -> binding.layoutSearchAddressSno0
            1 -> binding.layoutSearchAddressSno1
            2 -> binding.layoutSearchAddressSno2
            3 -> binding.layoutSearchAddressSno3
            4 -> binding.layoutSearchAddressSno4
            else -> binding.layoutSearchAddressStart
        }
    }

    /**
     * Needs a non-empty parent name, since last() throws on an empty string.
     */
    private fun getAddressName(lastAddressName: String, selectAddressName: String): String {

        // 連結(末尾が数字なら数字用の書式を使う)
        val connecter = lastAddressName.last().toString()
        // A parent ending in a digit uses the numeric join format, so a number followed by another
        // name can be formatted differently.
        return if (!isNumber(connecter)) getString(
            R.string.search_address_name,
            lastAddressName,
            selectAddressName
        )
        else {
            getString(R.string.search_address_name_num, lastAddressName, selectAddressName)
        }
    }

    /**
     * Builds the regex again on every row; returns the first match after row 0, or 0 if none.
     */
    private fun getJapaneseLineIndex(
        list: ArrayList<AddressData>,
        regexPattern: String
    ): Int {
        for ((index, addressData) in list.withIndex()) {
            if (index > 0 && regexPattern.toRegex().containsMatchIn(addressData.yomi)) return index
        }
        return 0
    }

    /**
     * Only rows at this level with a whole-number name count, so header rows and the parent row
     * fall through.
     */
    private fun getNumberLineIndex(
        sno: Int,
        list: ArrayList<AddressData>,
        number: Int,
        step: Int
    ): Int {
        for ((index, addressData) in list.withIndex()) {
            if (index > 0 && sno == addressData.level && isNumber(addressData.name)) {
                // Example: number 20, step 10, name "27": 27 / 10 * 10 = 20, a match; name "7"
                // maps to 1 and never matches 20.
                if (number == if (addressData.name.toInt() < 10) 1 else addressData.name.toInt() / step * step) return index
            }
        }
        return 0
    }

    /**
     * Builds the full address: level 1 and 2 parents (row 0 of those lists) followed by
     * selectAddressName. Example for sno 4: prefecture, then the level-1 pick, then the given
     * name, which already contains levels 2 to 4.
     */
    private fun getSelectAddressName(yomi: Boolean, sno: Int, selectAddressName: String): String {
        // 階層1～2の選択済み地名とsno階層の地名を連結する
        var name = ""
        // The loop ends at sno; the break at the end only adds to that.
        for (i in 1..sno) {
            val listView = findListView(i)
            val addressName =
                if (i == sno) selectAddressName
                else if (i > 2) {
                    continue
                }else {
                    // Accepts either adapter type; row 0 is the parent entry in both.
                    if (listView.adapter is SearchAddressListAdapter) {
                        (listView.adapter as SearchAddressListAdapter).getItem(0) as AddressData
                    } else {
                        (listView.adapter as SearchAddressAcListAdapter).getItem(0)
                    }.run {
                        if (yomi) this.yomi
                        else this.name
                    }
                }
            // On the first pass the name is empty, so the plain join format is used.
            name =
                if (name.isEmpty() || !isNumber(name.last().toString())) {
                    getString(R.string.search_address_name, name, addressName)
                } else {
                    getString(R.string.search_address_name_num, name, addressName)
                }

            if (i == sno) break
        }
        return name
    }

    /**
     * Returns the first row after row 0 at this level whose name is not a number and whose reading
     * matches no pattern, or 0 if none.
     */
    private fun getSharpLineIndex(sno: Int, list: ArrayList<AddressData>): Int {
        for ((index, addressData) in list.withIndex()) {
            if (index > 0 && sno == addressData.level && !isNumber(addressData.name)) {
                // どの行にも当てはまらない地名の位置
                if (Lines.values().none { line -> line.regexPattern.toRegex().containsMatchIn(addressData.yomi) }) return index
            }
        }
        return 0
    }

    /**
     * Whole numbers only; toInt also accepts a leading sign, and fails on blanks or values beyond
     * Int range.
     */
    private fun isNumber(num: String): Boolean {
        return try {
            num.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Acts only when currentSno is the visible level; it then shows the level above and returns
     * true.
     */
    private fun rollback(currentSno: Int) : Boolean {
        if (findVisibleLayout(currentSno).root.visibility == View.VISIBLE) {
            if (currentSno == 1) {
                // Level 0 has no parent row, so its title comes from the stored area name.
                val showLayoutBinding = findVisibleLayout(currentSno - 1)
                setVisibleSearchLayout(showLayoutBinding.root, selectStartItem)
            }else {
                val listView = findListView(currentSno - 1)
                val displayLayoutBinding = findVisibleLayout(currentSno - 1)
                // Row 0 of the level above is that level's parent, which is the title it was first
                // shown with.
                val selectName = listView.adapter.getItem(0) as AddressData

                setVisibleSearchLayout(displayLayoutBinding.root, selectName.name)
            }
            return true
        }
        return false
    }

    /**
     * Always returns true; the result arrives later through the listener.
     */
    private fun sendRequestAddressList(sno: Int, addressData: AddressData): Boolean {

        // プログレスインジケータ表示
        mainActivity?.showProgressIndicator()
        // Cancels any request still running so a stale reply cannot rebuild a level after a newer
        // pick.
        SearchRequester.cancel() // リクエスト中ならキャンセル

        SearchRequester.requestAddressList(
            sno,
            addressData,
            ErrorHandlingData(this),
            object : OnResponseListener<SearchListResponse> {
                override fun onResponse(body: SearchListResponse) {
                    // 検索結果取得後処理
                    val results = body.results
                    // A null result list still shows the level, with only its parent and no
                    // headers.
                    if (results == null) {
                        createAddressList(sno, addressData, null)
                    }else {
                        createAddressList(sno, addressData, results as ArrayList<AddressData>)
                    }
                    mainActivity?.hideProgressIndicator()
                }

                // On error the current level stays as it is and only the progress indicator is
                // hidden.
                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            }
        )

        return true
    }

    /**
     * Fills the fixed top row from the parent entry; the row is reused, so each call sets every
     * view it touches.
     */
    private fun setLastData(lastLayout: LinearLayout, data: AddressData, sno: Int) {
        val mainView = lastLayout.findViewById<LinearLayout>(R.id.layout_genre_main)!!
        val lineView = lastLayout.findViewById<TextView>(R.id.text_genre_line)!!
        val nameView = lastLayout.findViewById<TextView>(R.id.text_genre_name)!!
        val yomiView = lastLayout.findViewById<TextView>(R.id.text_genre_yomi)!!

        mainView.visibility = View.VISIBLE
        lineView.visibility = View.GONE
        nameView.text = data.name
        yomiView.run {
            text = data.yomi
            visibility = View.VISIBLE
        }
        val imgView = lastLayout.findViewById<ImageView>(R.id.img_search_address_item_icon)!!
        val buttonView = lastLayout.findViewById<Button>(R.id.btn_search_address_add_travel_plan)!!
        // Normal mode shows a map icon; travel-plan mode swaps it for the add button.
        if (!isTravelPlan) {
            imgView.setBackgroundResource(R.drawable.ic_btn_search_map)
        }else{
            imgView.visibility = View.GONE
            buttonView.visibility = View.VISIBLE
            buttonView.setOnClickListener {
                tapPrevention()
                // A copy gets the full joined name and reading, so the parent data shown elsewhere
                // stays as is.
                val selectData = data.copy()
                selectData.apply {
                    name = getSelectAddressName(false, sno, data.name)
                    yomi = getSelectAddressName(true, sno, data.yomi)
                }
                val spotData = SpotInfo(selectData)
                // SpotDataを検索履歴に保存
                SaveDataManager.saveSearchHistory(spotData)
                // 戻り先に渡す引数を設定
                mainActivity?.apply {
                    // Same hand-off as the level-4 row button: history entry, rollback arguments,
                    // then return to the plan editor.
                    val list = Bundle()
                    list.putSerializable(TravelPlanEditContent.Arguments.SPOT_DATA.key, spotData)
                    rollbackArguments = list
                }
                // 編集画面へ遷移
                mainActivity?.rollbackFragment(TravelPlanEditContent())
            }
        }
    }

    /**
     * Hides all six layouts before showing the one given, so only one level is visible after the
     * call.
     */
    private fun setVisibleSearchLayout(layout: View, text: String){
        // 全レイアウトを非表示にしてから指定レイアウトを表示
        binding.layoutSearchAddressStart.root.visibility = View.GONE
        binding.layoutSearchAddressSno0.root.visibility = View.GONE
        binding.layoutSearchAddressSno1.root.visibility = View.GONE
        binding.layoutSearchAddressSno2.root.visibility = View.GONE
        binding.layoutSearchAddressSno3.root.visibility = View.GONE
        binding.layoutSearchAddressSno4.root.visibility = View.GONE

        layout.visibility = View.VISIBLE
        binding.textTitleName.text = text
    }

    /**
     * Opens the map on a single spot in search mode, passing the travel-plan flag along.
     */
    private fun stackMapContent(spotData: SpotInfo) {
        val mapContent = MapContent()
        val argumentsMap = Bundle().apply {
            putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.SPOT)
            putSerializable(MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key, MapContent.DisplayMode.SPOT)
            putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.SEARCH)
            putSerializable(
                MapContent.Arguments.SEARCH_TRACKING.key,
                TrackingEvent.SEARCH_FULL_RANGE_ADDRESS
            )
            // Saving to search history happens here as a side effect, so every path that opens the
            // map records the spot.
            SaveDataManager.saveSearchHistory(spotData)
            putSerializable(MapContent.Arguments.SPOT_DATA.key, spotData)
            putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
        }
        mapContent.arguments = argumentsMap
        mainActivity?.stackFragment(mapContent)
    }

    //以下旅行プラン関連
    fun isTravelPlan(): Boolean {
        return isTravelPlan
    }

    fun setTravelPlan(isTravelPlan: Boolean) {
        this.isTravelPlan = isTravelPlan
    }

    /**
     * Order matters: level 0 returns to the start list, then levels 1 to 4 are checked one by one,
     * and only the start list falls back to the base handler.
     */
    override fun onBackPressed(): Boolean {
        // 先頭へ
        if (binding.layoutSearchAddressSno0.root.visibility == View.VISIBLE) {
            setVisibleSearchLayout(binding.layoutSearchAddressStart.root, getString(R.string.search_address_title))
            return true
        }
        for (i in 1..4) {
            if (rollback(i)) {
                return true
            }
        }
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentSearchAddressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A missing argument bundle or key leaves the flag false.
        isTravelPlan =
            arguments?.getBoolean(SearchContent.Arguments.IS_TRAVEL_PLAN.key, false) ?: false
    }

    /**
     * The start list is built here; the level lists are built only as the user drills down.
     */
    override fun onViewInit() {
        // 都道府県選択リスト作成
        createStartAddressList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after the view is destroyed.
        _binding = null
    }
}
