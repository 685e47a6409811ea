package jp.co.welvevik.ipc_mf18p.search

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.Mfapi.MfapiUtil
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchAddressContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchPagerAdapter
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuContent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

// A user's steps on the search screens, shared by the search tests.

internal fun <T : View> find(a: MainActivity, id: Int): T = AppRun.content(a)!!.requireView().findViewById(id)!!

internal fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()

internal fun row(list: ListView, i: Int): View = list.adapter.getView(i, null, list)

/** Taps row [i] of [list] and waits for the app. */
internal fun tapRow(a: MainActivity, list: ListView, i: Int) {
    list.performItemClick(row(list, i), i, list.adapter.getItemId(i))
    idle(a)
}

/** Lets the app run until no request is pending. */
internal fun idle(a: MainActivity) {
    AppRun.run(300)
    AppRun.settle { !a.findViewById<View>(R.id.progress_indicator)!!.isShown }
    AppRun.run(300)
}

internal fun back(a: MainActivity) {
    a.onBackPressed()
    idle(a)
}

internal fun openSearch(a: MainActivity): SearchContent {
    AppRun.tap(a, R.id.btn_search)
    return AppRun.await(a)
}

/** Types [word] and presses the keyboard's search key. */
internal fun search(a: MainActivity, word: String) {
    AppRun.type(a, R.id.edit_search, word)
    find<EditText>(a, R.id.edit_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    idle(a)
}

internal fun tabs(a: MainActivity): List<String> =
    find<TabLayout>(a, R.id.tab_layout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

/** The result list of tab [i]. */
internal fun page(a: MainActivity, i: Int) =
    (find<ViewPager>(a, R.id.pager_search).adapter as SearchPagerAdapter).viewGroups[i] as ListView

internal fun rows(list: ListView, id: Int) = (0 until list.adapter.count).map { text(row(list, it), id) }

/** The map that opened on a spot: its spot. */
internal fun mapSpot(a: MainActivity): SpotInfo = AppRun.await<MapContent>(a).spotInfo!!

/** Posts a message of the map page to the shown map, as its script would. */
internal fun mapPage(a: MainActivity, json: String) {
    val util = shadowOf(find<WebView>(a, R.id.web_view_map)).getJavascriptInterface("callbackHandler") as MfapiUtil
    util.sendJSMessage(json)
    AppRun.run(400)
}

// ---- address search ----

private val levels = listOf(
    R.id.layout_search_address_start, R.id.layout_search_address_sno0, R.id.layout_search_address_sno1,
    R.id.layout_search_address_sno2, R.id.layout_search_address_sno3, R.id.layout_search_address_sno4
)

internal fun addressLevel(a: MainActivity): View = levels.map { find<View>(a, it) }.first { it.visibility == View.VISIBLE }

internal fun addressList(a: MainActivity): ListView =
    addressLevel(a).let { it as? ListView ?: it.findViewById(R.id.list_search_address_ac)!! }

/** The rows of the shown level: names, and the row labels ("あ", "1", "#") between them. */
internal fun addressRows(a: MainActivity): List<String> {
    val list = addressList(a)
    return (0 until list.adapter.count).map { i ->
        val row = row(list, i)
        val line = row.findViewById<TextView>(R.id.text_genre_line)
        if (line != null && line.visibility == View.VISIBLE) line.text.toString() else text(row, R.id.text_genre_name)
    }
}

internal fun pickAddress(a: MainActivity, vararg names: String) {
    for (name in names) {
        val i = addressRows(a).indexOf(name)
        tapRow(a, addressList(a), i)
    }
}

internal fun openAddressSearch(a: MainActivity) {
    AppRun.tap(a, R.id.btn_search_address)
    AppRun.await<SearchAddressContent>(a)
}

// ---- from a plan ----

internal fun planSpots(a: MainActivity): List<String> {
    val base = find<ViewGroup>(a, R.id.layout_spot_list_base)
    return (0 until base.childCount).map { text(base.getChildAt(it), R.id.text_spot_name) }
}

/** In the editor: the goal's spot menu → search. */
internal fun searchForGoal(a: MainActivity) {
    val base = find<ViewGroup>(a, R.id.layout_spot_list_base)
    base.getChildAt(base.childCount - 1).findViewById<View>(R.id.text_spot_name)!!.performClick()
    AppRun.run(400)
    AppRun.await<TravelPlanSpotEditMenuContent>(a)
    AppRun.tap(a, R.id.btn_search)
    AppRun.await<SearchContent>(a)
}

/** Taps the "+" of [row] (it must show) and waits for the plan editor. */
internal fun addToPlan(a: MainActivity, row: View, id: Int) {
    val plus = row.findViewById<View>(id)!!
    assertEquals(View.VISIBLE, plus.visibility)
    plus.performClick()
    AppRun.run(400)
    AppRun.await<TravelPlanEditContent>(a)
}
