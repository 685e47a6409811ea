package jp.co.welvevik.ipc_mf18p.search

import android.app.SearchManager
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchHistoryContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    /**
     * Names in the saved history, in stored order; saveData must already be loaded or !! throws.
     */
    private fun history() = SaveDataManager.saveData!!.searchHistory.map { it.name }

    /**
     * The drawable resource the genre image's background was made from, as recorded by
     * Robolectric's shadow.
     */
    private fun icon(row: View) = shadowOf(row.findViewById<View>(R.id.img_genre)!!.background).createdFromResId

    @Test
    fun keywordSearchShowsATabPerTypeAndARowOpensTheMapAndTheHistory() {
        val a = AppRun.startAsGuest()
        openSearch(a)
        search(a, "該当なしの言葉")
        // A search with no hit shows a caution, which must be dismissed before the next search.
        assertEquals(a.getString(R.string.caution_message_search_no_hit), AppRun.dialogText(a, R.id.text_alert_message))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)

        search(a, "東京")
        // Page indexes used below follow this tab order: 0 stations, 1 facilities, 2 addresses.
        assertEquals(listOf("駅", "施設", "住所"), tabs(a))
        val station = row(page(a, 0), 0)
        assertEquals(listOf("東京駅", "東京都千代田区丸の内1丁目"), listOf(text(station, R.id.text_main_name), text(station, R.id.text_sub_info)))
        assertEquals(R.drawable.station, icon(station))
        val spots = page(a, 1)
        assertEquals(listOf("東京タワー", "東京中央郵便局", "東京都庁"), rows(spots, R.id.text_main_name))
        assertEquals("観光名所／東京都港区", text(row(spots, 0), R.id.text_sub_info))
        assertEquals(R.drawable.leisure, icon(row(spots, 0)))
        assertTrue(rows(page(a, 2), R.id.text_main_name).contains("東京都千代田区"))

        tapRow(a, spots, 0)
        // Opening a facility row fetches its detail with pk=3001-0-1 before the map shows it.
        assertTrue(StandInServer.requests().any { it.contains("/search/dtl?") && it.contains("pk=3001-0-1") })
        assertEquals("東京タワー", mapSpot(a).name)
        assertEquals("地点の詳細", AppRun.title(AppRun.content(a)))
        assertEquals("東京都港区芝公園4-2-8", AppRun.text(a, R.id.text_spot_address))
        // Only the opened spot enters the history; neither searched keyword does.
        assertEquals(listOf("東京タワー"), history())
    }

    @Test
    fun directSearchRunsBeforeAndAfterBootAndASingleHitOpensTheMap() {
        AppRun.startAsGuest()
        // 新しいプロセスで検索語つきの起動: 起動処理のあとに検索結果
        val word = { w: String -> Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, w) }
        // The word lambda builds an ACTION_SEARCH intent carrying the word as SearchManager.QUERY;
        // here it starts the app anew.
        val app = AppRun.restart(word("丸の内"))
        val a = app.get()
        AppRun.await<SearchContent>(a)
        idle(a)
        // The genre list fetched at start-up shows the boot steps ran as well as the search.
        assertTrue(StandInServer.requests().any { it.contains("genrelist.xml") })
        assertEquals("丸の内", AppRun.text(a, R.id.edit_search))
        assertEquals(listOf("施設", "住所"), tabs(a))
        // A search with several hits only lists them, so nothing is added to the history.
        assertTrue(history().isEmpty())

        // 起動済みのアプリへ: 1件だけなら地図がすぐ開く
        app.newIntent(word("東京タワー"))
        // Sent to the running app, a single hit opens the map at once and records the spot.
        assertEquals("東京タワー", mapSpot(a).name)
        assertEquals(listOf("東京タワー"), history())
        back(a)
        assertTrue(AppRun.content(a) is SearchContent)
        assertEquals(listOf("施設"), tabs(a))
        // Going back shows the single-hit result list without searching again: the frw request for
        // the word was sent exactly once.
        assertEquals(1, StandInServer.requests().count { it.contains("/search/frw?") && it.contains("w=東京タワー") })
    }

    @Test
    fun historyListsRecentSpotsAndAllHistoryDeletesTheCheckedOnes() {
        val a = AppRun.startAsGuest()
        openSearch(a)
        // For each word: search, open the first result, then go back twice to the search screen.
        for (word in listOf("東京タワー", "日比谷公園")) {
            search(a, word)
            tapRow(a, page(a, 0), 0)
            mapSpot(a)
            back(a)
            back(a)
        }
        val recent = find<ListView>(a, R.id.list_search_history)
        // Newest first, because 日比谷公園 was opened last.
        assertEquals(listOf("日比谷公園", "東京タワー"), rows(recent, R.id.text_spot_name))
        assertEquals("東京都港区芝公園4-2-8", text(row(recent, 1), R.id.text_spot_address))
        tapRow(a, recent, 1)
        assertEquals("東京タワー", mapSpot(a).name)
        back(a)

        AppRun.tap(a, R.id.btn_search_history_all)
        AppRun.await<SearchHistoryContent>(a)
        AppRun.tap(a, R.id.btn_title_edit)
        val all = find<ListView>(a, R.id.list_search_history)
        // Delete stays disabled until a row is checked.
        assertFalse(find<View>(a, R.id.btn_delete).isEnabled)
        // Row 1 must be 東京タワー, since 日比谷公園 remains after the delete; so reopening it from the
        // recent list did not move it up.
        row(all, 1).findViewById<CheckBox>(R.id.chk_spot_delete)!!.performClick()
        AppRun.tap(a, R.id.btn_delete)
        assertEquals(a.getString(R.string.caution_message_delete_search_history), AppRun.dialogText(a, R.id.text_alert_message))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        assertEquals(listOf("日比谷公園"), rows(all, R.id.text_main_name))
        assertEquals(listOf("日比谷公園"), history())
        back(a)
        // Back on the search screen, the recent list already lacks the deleted entry.
        assertEquals(listOf("日比谷公園"), rows(find(a, R.id.list_search_history), R.id.text_spot_name))
    }

    @Test
    fun addressSearchDrillsDownByLevelAndOpensTheMap() {
        val a = AppRun.startAsGuest()
        openSearch(a)
        openAddressSearch(a)
        pickAddress(a, "関東")
        assertEquals(listOf("茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県"), addressRows(a))
        pickAddress(a, "東京都")
        // The empty first row and the kana rows are headers mixed with the wards; each kana header
        // also gets a jump button, checked next.
        assertEquals(listOf("", "さ", "新宿区", "た", "中央区", "千代田区", "ま", "港区"), addressRows(a))
        val buttons = addressLevel(a).findViewById<android.view.ViewGroup>(R.id.layout_line_buttons)!!
        assertEquals(listOf("さ", "た", "ま"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as TextView).text.toString() })
        pickAddress(a, "千代田区", "丸の内", "1丁目")
        assertEquals("丸の内1丁目", AppRun.text(a, R.id.text_title_name))
        assertEquals(listOf("", "1", "1", "4", "6", "9"), addressRows(a))
        // Exactly four list requests cover the whole descent.
        assertEquals(4, StandInServer.requests().count { it.contains("/search/lst?") })

        // Back climbs one level, to 丸の内.
        back(a)
        assertEquals("丸の内", AppRun.text(a, R.id.text_title_name))
        pickAddress(a, "1丁目", "4")
        val spot = mapSpot(a)
        // A leaf address opens the map with the full address as both name and address.
        assertEquals(listOf("東京都千代田区丸の内1丁目4", "東京都千代田区丸の内1丁目4"), listOf(spot.name, spot.address))
        assertEquals(139.7652, spot.lon, 1e-6)
        back(a)
        // From the 1丁目 level, this button opens the map on that level's own address.
        addressLevel(a).findViewById<View>(R.id.btn_search_address_ac_last)!!.performClick()
        assertEquals("東京都千代田区丸の内1丁目", mapSpot(a).name)
        // Newest first, so the level opened last comes before the leaf.
        assertEquals(listOf("東京都千代田区丸の内1丁目", "東京都千代田区丸の内1丁目4"), history())
    }

    @Test
    fun nearbySearchByGenreAndAChangedReferencePoint() {
        val a = AppRun.startAsGuest()
        openSearch(a)
        AppRun.tap(a, R.id.btn_search_around)
        val genre1 = find<View>(a, R.id.layout_search_genre1)
        // The nearby button names the address of the current reference point.
        assertEquals("東京都千代田区丸の内1丁目1番周辺で探す", text(genre1, R.id.btn_search_genre_around))
        val list1 = genre1.findViewById<ListView>(R.id.list_genre)!!
        assertEquals(listOf("グルメ", "ショッピング", "レジャー", "宿泊", "カー", "公共施設", "駅"), rows(list1, R.id.text_genre_name))
        tapRow(a, list1, 0)
        val genre2 = find<View>(a, R.id.layout_search_genre2)
        assertEquals("グルメすべて", text(genre2, R.id.btn_search_all_genre))
        val list2 = genre2.findViewById<ListView>(R.id.list_genre)!!
        assertEquals(listOf("和食", "洋食", "カフェ", "ラーメン"), rows(list2, R.id.text_genre_name))

        tapRow(a, list2, 0)
        AppRun.await<MapContent>(a)
        assertEquals("和食", AppRun.title(AppRun.content(a)))
        // The last request carries the chosen genre as g=101 and the reference point as m=lon lat.
        assertTrue(StandInServer.requests().last().contains("g=101&m=139.766667 35.681111"))
        val found = find<ListView>(a, R.id.list_search_around_result)
        assertEquals(View.VISIBLE, found.visibility)
        // The result list is shown over the map with the one matching shop.
        assertEquals(listOf("丸の内そば処 みやび"), rows(found, R.id.text_spot_name))

        // 基準地点を横浜へ動かして決定すると、その住所で探すボタンになる
        back(a)
        AppRun.tap(a, R.id.btn_search_genre_around)
        AppRun.await<MapContent>(a)
        assertEquals("基準地点の変更", AppRun.title(AppRun.content(a)))
        // The page's side is faked: it reports onCreate, then a move to 139.6319, 35.4577.
        mapPage(a, """{"type":"onCreate"}""")
        mapPage(a, """{"type":"onChangedPosition","pos":{"lon":139.6319,"lat":35.4577}}""")
        AppRun.tap(a, R.id.btn_decision)
        AppRun.await<SearchContent>(a)
        // Deciding returns to the search screen, where the nearby button now names the moved
        // point.
        assertEquals("神奈川県横浜市西区みなとみらい周辺で探す", text(find(a, R.id.layout_search_genre2), R.id.btn_search_genre_around))
    }

    @Test
    fun myCarPositionOpensTheMapOnTheNewestPosition() {
        val a = AppRun.startLoggedIn("member_b")
        openSearch(a)
        AppRun.tap(a, R.id.btn_search_my_car)
        val spot = mapSpot(a)
        assertEquals("車の現在地", AppRun.title(AppRun.content(a)))
        // The car position opens as a spot whose name and address are the same looked-up address.
        assertEquals(listOf("東京都千代田区丸の内1丁目4番", "東京都千代田区丸の内1丁目4番"), listOf(spot.name, spot.address))
        assertEquals(R.drawable.ic_spot_mycar, spot.genreIconId)
        // The address was looked up for lon 139.7652, lat 35.6852.
        assertTrue(StandInServer.requests().any { it.contains("json_m?lonlat=139.7652,35.6852") })
    }

    @Test
    fun aSearchResultIsAddedToThePlan() {
        val a = AppRun.startLoggedIn("member_a")
        AppRun.newPlan(a)
        searchForGoal(a)
        search(a, "東京タワー")
        // The add button in the first result row puts the spot into the plan.
        addToPlan(a, row(page(a, 0), 0), R.id.btn_search_history_add_travel_plan)
        assertEquals("東京タワー", planSpots(a).last())
        // Adding to the plan also records the spot in the history.
        assertEquals(listOf("東京タワー"), history())
    }
}
