/*
 * Robolectric tests that drive the search screens of MainActivity through shared step helpers such
 * as openSearch, search, tapRow, back and pickAddress. Each test checks two things: what the views
 * show, and which requests StandInServer recorded. Every test starts the app through AppRun,
 * either as a guest or logged in. Tests prepare state in one of two ways: writing search history
 * through SaveDataManager, or editing StandInServer's store by reflection. The private helpers
 * here read the saved history names, press the address row-jump buttons, and remove a user's car
 * positions.
 */
package jp.co.welvevik.ipc_mf18p.search

import android.app.SearchManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.information.InfoDetailContent
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.controller.login.UserSelectionContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchHistoryContent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Robolectric runs each test on a simulated Android runtime, so views, dialogs, drawables and
 * WebView shadows can be read directly.
 */
@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {
    private fun history() = SaveDataManager.saveData!!.searchHistory.map { it.name }

    /**
     * Saves one entry per name, in argument order, all at the same coordinates. The last name
     * given becomes the newest. For example, seedHistory("地点1", "地点2", "地点3") puts 地点3 at row 0
     * and 地点1 at row 2.
     */
    private fun seedHistory(vararg names: String) = names.forEach { SaveDataManager.saveSearchHistory(SpotInfo(name = it, lon = 139.76, lat = 35.68)) }

    /**
     * Lists the children of layout_line_buttons in layout order, inside whichever address level is
     * visible. The !! throws if that level has no such group.
     */
    private fun lineButtons(a: MainActivity): List<View> =
        addressLevel(a).findViewById<ViewGroup>(R.id.layout_line_buttons)!!.let { b -> (0 until b.childCount).map { b.getChildAt(it) } }

    /** Taps each row-jump button of the shown level; returns label to the row it selects. */
    private fun jumps(a: MainActivity): Map<String, Int> = lineButtons(a).associate { button ->
        button.performClick()
        // Each click is given 400 ms of app time before the list's selectedItemPosition is read.
        // The result is keyed by button label, so a repeated label would keep only its last row.
        AppRun.run(400)
        (button as TextView).text.toString() to addressList(a).selectedItemPosition
    }

    /** The stand-in keeps no car positions for [loginId]. */
    private fun dropCarPositions(loginId: String) {
        // Passing null to get() reads a static field. The store is therefore shared by every use
        // of StandInServer in the run. isAccessible is set so the field can be read whatever its
        // visibility.
        val store = StandInServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        // The users map is keyed by login id. The cast throws if loginId has no entry. Removing
        // carPositions changes only that user's later answers.
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<*, *>
        (users[loginId] as JsonObject).remove("carPositions")
    }

    @Test
    fun rowsWithoutDetailKeysOpenFromTheRowAndANewSearchReplacesTheTabs() {
        val a = AppRun.startAsGuest()
        openSearch(a)
        search(a, "丸の内")
        // The word 丸の内 yields two tabs, facilities then addresses. That is why page(a, 1) is the
        // address tab.
        assertEquals(listOf("施設", "住所"), tabs(a))
        val address = row(page(a, 1), 0)
        assertEquals(listOf("東京都千代田区丸の内", "〒1000005"), listOf(text(address, R.id.text_main_name), text(address, R.id.text_sub_info)))
        // The address row opens the map straight from its own data. The spot gets the full address
        // as both its name and address, and the zip code without the 〒 shown in the row.
        tapRow(a, page(a, 1), 0)
        val spot = mapSpot(a)
        assertEquals(listOf("東京都千代田区丸の内", "東京都千代田区丸の内", "1000005"), listOf(spot.name, spot.address, spot.zipCode))
        back(a)
        search(a, "東京駅")
        tapRow(a, page(a, 0), 0)
        assertEquals("東京都千代田区丸の内1丁目", mapSpot(a).address)
        // No request to /search/dtl? was made at any point. This covers the facility row from 東京駅
        // as well.
        assertFalse(StandInServer.requests().any { it.contains("/search/dtl?") })
        back(a)

        // A digits-only word produces a single 郵便番号 tab, with its rows listed in the order
        // asserted below.
        search(a, "1000")
        assertEquals(listOf("郵便番号"), tabs(a))
        assertEquals(listOf("東京都千代田区大手町", "東京都千代田区丸の内", "東京都千代田区有楽町"), rows(page(a, 0), R.id.text_main_name))
    }

    @Test
    fun historyKeepsTheNewest100AndTheRecentListShows50() {
        val a = AppRun.startAsGuest()
        // Array(100) builds 地点1 to 地点100 in that order. As a result, 地点100 is the newest entry and
        // heads the recent list.
        seedHistory(*Array(100) { "地点${it + 1}" })
        openSearch(a)
        val recent = find<ListView>(a, R.id.list_search_history)
        // Of the 100 saved entries, the recent list on the search screen shows only 50.
        assertEquals(50, recent.adapter.count)
        assertEquals("地点100", text(row(recent, 0), R.id.text_spot_name))
        search(a, "東京タワー")
        tapRow(a, page(a, 0), 0)
        mapSpot(a)
        // Choosing 東京タワー puts it first while the count stays at 100. The oldest entry, 地点1, is
        // dropped, which leaves 地点2 last.
        assertEquals(100, history().size)
        assertEquals(listOf("東京タワー", "地点100"), history().take(2))
        assertEquals("地点2", history().last())
        // The first back leaves the map for the results. The second returns to the history view,
        // where btn_search_history_all is shown.
        back(a)
        back(a)
        AppRun.tap(a, R.id.btn_search_history_all)
        AppRun.await<SearchHistoryContent>(a)
        assertEquals(100, find<ListView>(a, R.id.list_search_history).adapter.count)
    }

    @Test
    fun allHistoryRowsOpenTheMapOutsideEditAndDeletingCanBeCancelledOrTakeEverything() {
        val a = AppRun.startAsGuest()
        seedHistory("地点1", "地点2", "地点3")
        openSearch(a)
        AppRun.tap(a, R.id.btn_search_history_all)
        AppRun.await<SearchHistoryContent>(a)
        val all = find<ListView>(a, R.id.list_search_history)
        // Row 2 is the oldest of the three seeded names, 地点1, because seeding puts the newest
        // first.
        tapRow(a, all, 2)
        assertEquals("地点1", mapSpot(a).name)
        back(a)
        AppRun.tap(a, R.id.btn_title_edit)
        // In edit mode the adapter reports rows as disabled, so tapping a row no longer opens the
        // map.
        assertFalse(all.adapter.isEnabled(0))
        // The select-all checkbox checks every row, and that in turn enables the delete button.
        AppRun.tap(a, R.id.btn_chk_spot_delete)
        assertTrue((0 until 3).all { row(all, it).findViewById<CheckBox>(R.id.chk_spot_delete)!!.isChecked })
        assertTrue(find<View>(a, R.id.btn_delete).isEnabled)

        AppRun.tap(a, R.id.btn_delete)
        // Cancelling the confirmation dialog leaves both the list and the saved history at 3.
        AppRun.tapDialog(a, R.id.btn_alert_dialog_negative)
        assertEquals(3, all.adapter.count)
        assertEquals(3, history().size)
        AppRun.tap(a, R.id.btn_delete)
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        // Confirming empties both the list and the saved history. With nothing left checked,
        // delete turns disabled again.
        assertEquals(0, all.adapter.count)
        assertTrue(history().isEmpty())
        assertFalse(find<View>(a, R.id.btn_delete).isEnabled)
    }

    @Test
    fun backStepsThroughTheSearchScreenBeforeLeavingIt() {
        AppRun.resetStandIns()
        // The launch handle is kept so that newIntent can later deliver a search to the running
        // activity.
        val app = AppRun.launch()
        val a = app.get()
        AppRun.await<UserSelectionContent>(a)
        AppRun.tap(a, R.id.btn_not_register)
        AppRun.await<TopMenuContent>(a)
        openSearch(a)
        search(a, "東京")
        // Back from the results stays on the search screen and shows the history panel again.
        back(a)
        assertEquals(View.VISIBLE, find<View>(a, R.id.layout_search_history).visibility)
        AppRun.tap(a, R.id.btn_search_around)
        tapRow(a, find<View>(a, R.id.layout_search_genre1).findViewById(R.id.list_genre)!!, 0)
        // Back from the second genre level returns to the first genre panel. The next back then
        // leaves to the top menu.
        back(a)
        assertEquals(View.VISIBLE, find<View>(a, R.id.layout_search_genre1).visibility)
        back(a)
        assertTrue(AppRun.content(a) is TopMenuContent)

        // 外からの検索で開いた検索画面(唯一の画面)も、戻るとトップメニュー
        app.newIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "丸の内"))
        // The ACTION_SEARCH intent opens the search screen with 丸の内 already searched. Of the two
        // backs that follow, the first goes to history and the second goes to the top menu.
        idle(a)
        back(a)
        back(a)
        assertTrue(AppRun.content(a) is TopMenuContent)
    }

    @Test
    fun nearbyAllGenresAndTheKeyboardSearchSendTheirGenreAndWord() {
        val a = AppRun.startAsGuest()
        openSearch(a)
        AppRun.tap(a, R.id.btn_search_around)
        // These lambdas are re-evaluated at each call, so they always read the current result list
        // and the latest request.
        val found = { find<ListView>(a, R.id.list_search_around_result).let { rows(it, R.id.text_spot_name) } }
        val last = { StandInServer.requests().last() }
        // The shadow exposes the resource id each genre icon's background was created from, so the
        // order of the seven icons can be compared with drawables.
        val icons = find<View>(a, R.id.layout_search_genre1).findViewById<ListView>(R.id.list_genre)!!.let { l ->
            (0 until l.adapter.count).map { shadowOf(row(l, it).findViewById<View>(R.id.img_genre)!!.background).createdFromResId }
        }
        assertEquals(listOf(R.drawable.gourmet, R.drawable.shopping, R.drawable.leisure, R.drawable.lodging, R.drawable.car, R.drawable.public_, R.drawable.station), icons)
        find<View>(a, R.id.layout_search_genre1).findViewById<View>(R.id.btn_search_all_genre)!!.performClick()
        idle(a)
        assertEquals("すべてのジャンル", AppRun.title(AppRun.content(a)))
        // All genres from the first panel sends the search with no g= parameter.
        assertFalse(last().contains("g="))
        assertTrue(found().containsAll(listOf("丸の内中央駐車場", "東京駅", "東京タワー")))
        back(a)

        tapRow(a, find<View>(a, R.id.layout_search_genre1).findViewById(R.id.list_genre)!!, 0)
        find<View>(a, R.id.layout_search_genre2).findViewById<View>(R.id.btn_search_all_genre)!!.performClick()
        idle(a)
        // Picking the first genre and then its all-genres button sends g=100. The results are
        // limited to the four places asserted.
        assertTrue(last().contains("g=100&"))
        assertEquals(listOf("丸の内そば処 みやび", "日本橋ラーメン 一番", "カフェ有楽町ガーデン", "銀座洋食亭"), found())
        back(a)

        search(a, "ラーメン")
        // A keyword typed while a genre is active sends both g=100 and w=ラーメン, which narrows the
        // results to one.
        assertTrue(last().contains("g=100&") && last().contains("w=ラーメン"))
        assertEquals(listOf("日本橋ラーメン 一番"), found())
        back(a)
        back(a)
        search(a, "丸の内")
        // After two backs leave the genre, a keyword search carries no g= and matches only by the
        // word.
        assertFalse(last().contains("g="))
        assertTrue(found().all { it.contains("丸の内") })
    }

    @Test
    fun myCarButtonIsHiddenWithoutALinkedNavi() {
        val a = AppRun.startLoggedIn("member_a")
        openSearch(a)
        // For member_a the my-car button is GONE, not just disabled.
        assertEquals(View.GONE, find<View>(a, R.id.btn_search_my_car).visibility)
    }

    @Test
    fun myCarReadsTheNaviShadowAndCautionsWithoutAPosition() {
        AppRun.resetStandIns()
        val a = AppRun.launch().get()
        AppRun.await<UserSelectionContent>(a)
        // Logging in through the form shows InfoDetailContent first. btn_info_next then moves on
        // to the top menu.
        AppRun.tap(a, R.id.btn_register)
        AppRun.await<LoginContent>(a)
        AppRun.type(a, R.id.edit_login_id, "member_d")
        AppRun.type(a, R.id.edit_login_password, "Passw0rd-d")
        AppRun.tap(a, R.id.btn_login)
        AppRun.await<InfoDetailContent>(a)
        AppRun.tap(a, R.id.btn_info_next)
        AppRun.await<TopMenuContent>(a)
        openSearch(a)
        AppRun.tap(a, R.id.btn_search_my_car)
        assertEquals("神奈川県横浜市西区みなとみらい2丁目2番", mapSpot(a).name)
        // The car position is read through a /shadow request, and the map's spot is named after
        // the address.
        assertTrue(StandInServer.requests().any { it.contains("/shadow") })
        back(a)

        dropCarPositions("member_d")
        // With carPositions removed, the same tap shows caution_message_not_car_position and stays
        // on SearchContent.
        AppRun.tap(a, R.id.btn_search_my_car)
        idle(a)
        assertEquals(a.getString(R.string.caution_message_not_car_position), AppRun.dialogText(a, R.id.text_alert_message))
        assertTrue(AppRun.content(a) is SearchContent)
    }

    @Test
    fun addressRowJumpButtonsSelectTheirRows() {
        val a = AppRun.startAsGuest()
        openSearch(a)
        openAddressSearch(a)
        pickAddress(a, "関東", "東京都")
        // At the 東京都 level the labels さ, た and ま are themselves list rows, and jumping selects
        // rows 1, 3 and 6.
        assertEquals(mapOf("さ" to 1, "た" to 3, "ま" to 6), jumps(a))
        pickAddress(a, "中央区", "銀座", "4丁目")
        assertEquals(listOf("", "1", "1", "6", "10", "12"), addressRows(a))
        // At the 4丁目 level, addressRows index 1 is "1" and index 4 is "10". Those are the rows the
        // two buttons select.
        assertEquals(mapOf("1" to 1, "10" to 4), jumps(a))
    }

    @Test
    fun historyAndAddressRowsAlsoHandTheSpotToThePlan() {
        val a = AppRun.startLoggedIn("member_a")
        seedHistory("日比谷公園")
        AppRun.newPlan(a)
        searchForGoal(a)
        // The history row's add button hands 日比谷公園 to the plan, where it becomes the last spot.
        addToPlan(a, row(find(a, R.id.list_search_history), 0), R.id.btn_search_history_add_travel_plan)
        assertEquals("日比谷公園", planSpots(a).last())

        searchForGoal(a)
        openAddressSearch(a)
        pickAddress(a, "関東", "東京都", "千代田区", "丸の内", "1丁目")
        val list = addressList(a)
        // The row is located by its label "6" rather than a fixed position, and adding it appends
        // 東京都千代田区丸の内1丁目6.
        addToPlan(a, row(list, addressRows(a).indexOf("6")), R.id.btn_search_address_add_travel_plan)
        assertEquals("東京都千代田区丸の内1丁目6", planSpots(a).last())

        searchForGoal(a)
        openAddressSearch(a)
        pickAddress(a, "関東", "東京都", "千代田区")
        // layout_search_address_ac_last adds the level itself, here 東京都千代田区, instead of one of its
        // rows.
        addToPlan(a, addressLevel(a).findViewById(R.id.layout_search_address_ac_last)!!, R.id.btn_search_address_add_travel_plan)
        assertEquals("東京都千代田区", planSpots(a).last())
        // Both address picks were also saved to history, newest first, after the seeded 日比谷公園.
        assertEquals(listOf("東京都千代田区", "東京都千代田区丸の内1丁目6", "日比谷公園"), history())
    }
}
