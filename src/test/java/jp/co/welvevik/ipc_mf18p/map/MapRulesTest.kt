package jp.co.welvevik.ipc_mf18p.map

import android.view.View
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.Mfapi.MfapiUtil
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapOtherContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.map.MapRun.text
import jp.co.welvevik.ipc_mf18p.model.request.public_api.HomeAndWorkRequester
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JsLog::class])
class MapRulesTest {
    /**
     * The exact script sent for the searched spot after the page reports onCreate; its coordinates
     * 139.7454, 35.6586 are also the ones later tests expect to be stored.
     */
    private val spotMarker = "createMarker(\"spot\",\"leisure\",139.7454,35.6586,0.0,\"mLayer1\");"

    /**
     * Runs before each test so the shadowed AlarmManager reports that exact alarms may be
     * scheduled.
     */
    @Before
    fun device() = ShadowAlarmManager.setCanScheduleExactAlarms(true)

    @Test
    fun pageMessagesWaitForTheUiThread() {
        val a = AppRun.startAsGuest()
        AppRun.tap(a, R.id.btn_search)
        AppRun.await<SearchContent>(a)
        MapRun.search(a, "東京タワー")
        // ページのメッセージはWebViewのスレッドから届き、UIスレッドで処理される
        val bridge = shadowOf(MapRun.web(a)).getJavascriptInterface("callbackHandler") as MfapiUtil
        // The thread is joined, so the bridge call has returned; the empty take() next shows the
        // message was queued for the UI thread, not handled on the calling one. MapRun.search
        // already took the calls from its own onCreate, so only this second one is measured.
        Thread { bridge.sendJSMessage("""{"type":"onCreate"}""") }.apply { start(); join() }
        assertEquals("", JsLog.take())
        AppRun.run(200)
        // After 200 ms of UI time the queued onCreate has sent the marker script again.
        assertEquals(spotMarker, JsLog.take())
    }

    @Test
    fun onTheSpotItselfTheShownSpotIsRegisteredWithoutAChoice() {
        val a = AppRun.startLoggedIn("member_b")
        MapRun.searchAndOpen(a, "東京タワー")
        MapRun.moveTo(a, 139.75, 35.66)
        // Moving away and back leaves the map centred exactly on the spot's coordinates.
        MapRun.moveTo(a, 139.7454, 35.6586)

        AppRun.tap(a, R.id.btn_bookmark)
        MapRun.pickFolder(a, 0)
        assertEquals("ブックマークに登録しました。", MapRun.answer(a))
        val spot = MapRun.stored("member_b", "spots", "name", "東京タワー")
        // A missing folderId key passes the same as JSON null, through the ?: true.
        assertTrue(spot.get("folderId")?.isJsonNull ?: true)

        AppRun.tap(a, R.id.btn_other)
        AppRun.awaitDialog<MapOtherContent>(a)
        AppRun.tapDialog(a, R.id.btn_bookmark_work)
        assertEquals("勤務先に登録しました。", MapRun.answer(a))
        val work = MapRun.stored("member_b", "homeAndWork", "type", "work")
        // The work entry takes the spot's own coordinates and address.
        assertEquals(listOf(139.7454, 35.6586, "東京都港区芝公園4-2-8"), listOf(work.get("lon").asDouble, work.get("lat").asDouble, work.get("address").asString))

        AppRun.tap(a, R.id.btn_carnavi_destination_reservation)
        assertEquals("行き先を登録しました。", MapRun.answer(a))
        // single() also fails if more than one destination was stored.
        assertEquals("東京タワー", StandInServer.userData("member_b").getAsJsonArray("destinations").single().asJsonObject.get("name").asString)
    }

    @Test
    fun anExistingHomeIsOverwrittenOnlyAfterConfirming() {
        val a = AppRun.startLoggedIn("member_b")
        MapRun.searchAndOpen(a, "東京タワー")
        // Cleared after opening, so only requests caused by the home action are checked.
        StandInServer.clearRequests()
        AppRun.tap(a, R.id.btn_other)
        AppRun.awaitDialog<MapOtherContent>(a)
        AppRun.tapDialog(a, R.id.btn_bookmark_home)
        assertEquals("自宅はすでに登録されています。上書きしますか？", MapRun.answer(a, R.id.btn_alert_dialog_negative))
        // Declining the overwrite sends no POST at all.
        assertTrue(StandInServer.requests().none { it.startsWith("POST") })

        AppRun.tapDialog(a, R.id.btn_bookmark_home)
        assertEquals("自宅はすでに登録されています。上書きしますか？", MapRun.answer(a))
        assertEquals("自宅に登録しました。", MapRun.answer(a))
        val home = MapRun.stored("member_b", "homeAndWork", "type", "home")
        assertEquals("東京都港区芝公園4-2-8", home.get("address").asString)
        // The app's cached list holds exactly one HOME entry, now with the new address.
        assertEquals(listOf("東京都港区芝公園4-2-8"),
            AppGlobals.homeAndWorkInfoList.filter { it.type == HomeAndWorkRequester.Type.HOME }.map { it.address })
    }

    @Test
    fun aSpotWithItsDetailShowsItWithoutAskingAndBackClosesTheDetailFirst() {
        val a = AppRun.startAsGuest()
        MapRun.searchAndOpen(a, "東京タワー")
        assertFalse(MapRun.shown(a, R.id.btn_travel_plan))
        StandInServer.clearRequests()
        AppRun.tap(a, R.id.btn_spot_detail)
        assertTrue(MapRun.shown(a, R.id.layout_spot_detail))
        assertEquals("高さ333mの電波塔。展望台があります。", text(a, R.id.text_spot_description))
        // No request follows the detail tap, so the description was already loaded with the spot.
        assertTrue(StandInServer.requests().isEmpty())

        AppRun.tap(a, R.id.btn_title_back_close)
        AppRun.run(400)
        assertTrue(AppRun.content(a) is MapContent)
        // The first back closes only the detail panel and keeps the map; the second leaves the
        // map.
        assertFalse(MapRun.shown(a, R.id.layout_spot_detail))
        AppRun.tap(a, R.id.btn_title_back_close)
        AppRun.await<SearchContent>(a)
    }

    @Test
    fun aSpotFoundForAPlanIsAddedToThePlanFromTheMap() {
        val a = AppRun.startLoggedIn("member_a")
        AppRun.newPlan(a)
        // -1 becomes spots.size - 1, the last spot of the new plan.
        MapRun.planSpotMenu(a, -1)
        AppRun.tap(a, R.id.btn_search)
        MapRun.search(a, "東京タワー")
        assertTrue(MapRun.shown(a, R.id.btn_travel_plan))
        AppRun.tap(a, R.id.btn_travel_plan)
        AppRun.await<TravelPlanEditContent>(a)
        assertEquals("東京タワー", MapRun.planSpotNames(a).last())
        // The new plan point takes the search result's coordinates.
        assertEquals(listOf(139.7454, 35.6586), AppGlobals.travelPlan.planpoints!!.last().let { listOf(it.lon, it.lat) })
    }
}
