/*
 * Drives the map screens from each entry point: the top menu, bookmarks, nearby search, car seek,
 * destinations and plans. JsLog is installed as a shadow and keeps what the app sends to the map
 * page. Tests compare JsLog.pages and JsLog.take() against exact script calls such as createMap,
 * createMarker, setPosition and setScaleByRect. MapRun opens the map and returns the script that
 * built it, sets device positions with locate, and feeds page messages with post, so each step's
 * script, panels and stored data can be checked in turn.
 */
package jp.co.welvevik.ipc_mf18p.map

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapOtherContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapSelectRegisterContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanListContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanPlanViewContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuContent
import jp.co.welvevik.ipc_mf18p.map.MapRun.text
import jp.co.welvevik.ipc_mf18p.map.MapRun.title
import jp.co.welvevik.ipc_mf18p.map.MapRun.view
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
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
class MapJobsTest {
    /**
     * Runs before each test and lets the shadow AlarmManager schedule exact alarms.
     */
    @Before
    fun device() = ShadowAlarmManager.setCanScheduleExactAlarms(true)

    /**
     * A guest map opens at a fixed center. Zoom steps move one level from the scale last reported
     * by the page, and the current-point button marks and centers on the located position.
     */
    @Test
    fun topMenuMapShowsTheMapZoomsAndGoesToTheCurrentPlace() {
        val a = AppRun.startAsGuest()
        MapRun.locate(a, 139.70, 35.69)
        AppRun.tap(a, R.id.btn_map)
        val made = MapRun.open(a)
        assertEquals("http://127.0.0.1/map/index.html", JsLog.pages.last())
        assertTrue(MapRun.web(a).settings.javaScriptEnabled)
        // The first map is centered at 139.766667,35.681111, not at the located 139.70,35.69,
        // which is used only by the current-point button.
        assertTrue(made.contains("createMap({\"lon\":139.766667,\"lat\":35.681111},16.0);"))
        assertEquals("地図", title(a))

        AppRun.tap(a, R.id.btn_map_zoom_in)
        // Zooming in from the initial 16.0 gives 17.0.
        assertEquals("setScale(17.0);", JsLog.take())
        MapRun.post(a, """{"type":"onChangedScale","scale":12}""")
        AppRun.tap(a, R.id.btn_map_zoom_out)
        // After the page reports scale 12, zoom-out gives 11.0, not 16.0.
        assertEquals("setScale(11.0);", JsLog.take())
        MapRun.locate(a, 139.70, 35.69)
        AppRun.tap(a, R.id.btn_map_current_point)
        val here = JsLog.take()
        // The located 139.70 is written into the script as 139.7.
        assertTrue(here, here.contains("createMarker(\"current\",\"current_location\",139.7,35.69,0.0,\"mLayer4\");"))
        assertTrue(here, here.endsWith("setPosition(139.7,35.69);"))

        AppRun.tap(a, R.id.btn_title_menu)
        AppRun.await<TopMenuContent>(a)
    }

    /**
     * A bookmarked spot opens with its marker and summary fields. The detail panel is fetched only
     * on demand, and it hides at the end of its animation.
     */
    @Test
    fun bookmarkSpotShowsItsPanelAndFetchesTheMissingDetail() {
        val a = AppRun.startLoggedIn("member_a")
        AppRun.tap(a, R.id.btn_bookmark)
        AppRun.await<BookmarkContent>(a)
        AppRun.tap(a, R.id.btn_bookmark_sort)
        // The row index comes from AppGlobals.bookmarkSpotInfoList, so it follows the list's
        // current order.
        val row = AppGlobals.bookmarkSpotInfoList!!.indexOfFirst { it.name == "東京タワー" }
        // No row view is passed; the position doubles as the item id.
        view<ListView>(a, R.id.list_bookmark_sort).performItemClick(null, row, row.toLong())
        assertTrue(MapRun.open(a).endsWith("createMarker(\"spot\",\"leisure\",139.7454,35.6586,0.0,\"mLayer1\");"))
        assertEquals(listOf("地点の詳細", "東京タワー", "トウキョウタワー", "観光名所"),
            listOf(title(a), text(a, R.id.text_spot_detail_name), text(a, R.id.text_spot_yomi), text(a, R.id.text_spot_genre)))
        assertFalse(MapRun.shown(a, R.id.layout_spot_detail))

        StandInServer.clearRequests()
        AppRun.tap(a, R.id.btn_spot_detail)
        // Exactly one request goes out, and only on this tap: the detail call carrying
        // pk=3001-0-1.
        assertTrue(StandInServer.requests().single().contains("/search/dtl?") && StandInServer.requests()[0].contains("pk=3001-0-1"))
        assertTrue(MapRun.shown(a, R.id.layout_spot_detail))
        assertEquals(listOf("東京都港区芝公園4-2-8", "〒1050011", "03-1234-0021", "高さ333mの電波塔。展望台があります。", "スタンドイン収録データ"),
            listOf(R.id.text_spot_address, R.id.text_spot_zipcode, R.id.text_spot_tel, R.id.text_spot_description, R.id.text_spot_info_source).map { text(a, it) })
        assertFalse(MapRun.shown(a, R.id.layout_spot_memo))

        // 隠すアニメーションの終わりで消える
        view<View>(a, R.id.btn_spot_detail).performClick()
        // Right after the hide click the panel is still shown, with an animation attached.
        assertTrue(MapRun.shown(a, R.id.layout_spot_detail) && view<View>(a, R.id.layout_spot_detail).animation != null)
        AppRun.run(600)
        assertFalse(MapRun.shown(a, R.id.layout_spot_detail))
    }

    /**
     * A nearby search draws a station marker for each result and frames them all. A row's map
     * button only pans; a marker tap selects its spot; a row tap opens the full detail.
     */
    @Test
    fun nearbyResultsListAndMarkersShowTheChosenSpot() {
        val a = AppRun.startAsGuest()
        AppRun.tap(a, R.id.btn_search)
        AppRun.await<SearchContent>(a)
        // Item 6 of the first genre list, then item 0 of the second, leads to the JR results.
        view<View>(a, R.id.layout_search_genre1).findViewById<ListView>(R.id.list_genre)!!.performItemClick(null, 6, 6)
        AppRun.run(400)
        view<View>(a, R.id.layout_search_genre2).findViewById<ListView>(R.id.list_genre)!!.performItemClick(null, 0, 0)
        val made = MapRun.open(a)
        assertEquals("JR", title(a))
        assertTrue(made, made.contains("createMarker(\"around_3\",\"station\",139.7005,35.6909,0.0,\"mLayer2\");"))
        // The first and third values are the largest and smallest marker longitudes: 東京駅's
        // 139.7671 and 新宿駅's 139.7005. The second value is 新宿駅's latitude, 35.6909, the largest
        // latitude among the results.
        assertTrue(made, made.endsWith("setScaleByRect(139.7671,35.6909,139.7005,35.6554,50,50,50,50);"))
        val list = view<ListView>(a, R.id.list_search_around_result)
        assertEquals(listOf("東京駅", "有楽町駅", "浜松町駅", "新宿駅"), MapRun.rows(list, R.id.text_spot_name))
        assertFalse(MapRun.shown(a, R.id.layout_spot_info))

        // 行の地図ボタン: 地図上に表示するだけ
        list.adapter.getView(1, null, list).findViewById<View>(R.id.btn_map)!!.performClick()
        AppRun.run(400)
        // The map button sends only setPosition for 有楽町駅 and adds no marker.
        assertEquals("setPosition(139.7628,35.6751);", JsLog.take())
        assertEquals("有楽町駅", text(a, R.id.text_spot_detail_name))
        assertFalse(MapRun.shown(a, R.id.list_search_around_result) || MapRun.shown(a, R.id.layout_spot_detail))
        // 地図上のマーカー
        MapRun.post(a, """{"type":"onFeatureClick","pos":{"lon":139.7671,"lat":35.6812},"featureId":"around_0"}""")
        assertEquals("東京駅", text(a, R.id.text_spot_detail_name))
        // 戻ると一覧、行のタップは詳細まで
        a.onBackPressed()
        AppRun.run(400)
        assertTrue(MapRun.shown(a, R.id.list_search_around_result))
        list.performItemClick(null, 2, 2)
        AppRun.run(400)
        assertEquals("浜松町駅", text(a, R.id.text_spot_detail_name))
        assertTrue(MapRun.shown(a, R.id.layout_spot_detail))
    }

    /**
     * With the map showing 東京タワー and centered elsewhere, registers the center as work, the search
     * result into folder ドライブ, and the center as the destination. It then deletes that destination
     * from its own map and checks both the server and AppGlobals.
     */
    @Test
    fun shownSpotIsRegisteredAsWorkBookmarkAndDestinationAndTheDestinationDeleted() {
        val a = AppRun.startLoggedIn("member_b")
        MapRun.searchAndOpen(a, "東京タワー")
        StandInServer.clearRequests()
        MapRun.moveTo(a, 139.75, 35.66)
        // Moving the center triggers exactly one lookup, for the new lon/lat.
        assertEquals(listOf("GET /api/common/mf18p/json_m?lonlat=139.75,35.66 200"), StandInServer.requests())

        // 勤務先: 地図の中心を選ぶ
        AppRun.tap(a, R.id.btn_other)
        AppRun.awaitDialog<MapOtherContent>(a)
        AppRun.tapDialog(a, R.id.btn_bookmark_work)
        AppRun.awaitDialog<MapSelectRegisterContent>(a)
        assertEquals(listOf("東京タワー", "東京都港区"),
            listOf(AppRun.dialogText(a, R.id.text_search_spot_name), AppRun.dialogText(a, R.id.text_center_spot_name)))
        // The center button stores the map center, so work gets 139.75,35.66, not the tower's
        // point.
        AppRun.tapDialog(a, R.id.btn_bookmark_center)
        assertEquals("勤務先に登録しました。", MapRun.answer(a))
        val work = MapRun.stored("member_b", "homeAndWork", "type", "work")
        assertEquals(listOf(139.75, 35.66), listOf(work.get("lon").asDouble, work.get("lat").asDouble))

        // ブックマーク: フォルダ「ドライブ」に検索結果の地点
        AppRun.tap(a, R.id.btn_bookmark)
        MapRun.pickFolder(a, 1)
        AppRun.awaitDialog<MapSelectRegisterContent>(a)
        AppRun.tapDialog(a, R.id.btn_bookmark_search_result)
        assertEquals("ブックマークに登録しました。", MapRun.answer(a))
        // The stored spot's folderId equals the stored id of ドライブ.
        assertEquals(MapRun.stored("member_b", "folders", "name", "ドライブ").get("id"), MapRun.stored("member_b", "spots", "name", "東京タワー").get("folderId"))

        // 行き先: 消してから登録、閉じるとトップメニュー
        StandInServer.clearRequests()
        AppRun.tap(a, R.id.btn_carnavi_destination_reservation)
        AppRun.awaitDialog<MapSelectRegisterContent>(a)
        AppRun.tapDialog(a, R.id.btn_bookmark_center)
        assertEquals("行き先を登録しました。", MapRun.answer(a))
        // The old destination is deleted before the new one is posted, so a single one remains.
        assertEquals(listOf("DELETE /api/bookmarks/v1/destinations 204", "POST /api/bookmarks/v1/destinations 200"), StandInServer.requests().take(2))
        assertEquals("東京都港区", StandInServer.userData("member_b").getAsJsonArray("destinations").single().asJsonObject.get("name").asString)
        AppRun.await<TopMenuContent>(a)

        // 行き先の地図から削除
        AppRun.tap(a, R.id.btn_destination_reservation)
        MapRun.open(a)
        assertEquals(listOf("行き先の登録", "東京都港区"), listOf(title(a), text(a, R.id.text_spot_detail_name)))
        assertTrue(MapRun.shown(a, R.id.layout_destination_delete_panel) && !MapRun.shown(a, R.id.layout_tab_button_panel))
        AppRun.tap(a, R.id.btn_destination_delete)
        assertEquals("行き先を削除しますか？", MapRun.answer(a))
        AppRun.await<TopMenuContent>(a)
        assertEquals(0, StandInServer.userData("member_b").getAsJsonArray("destinations").size())
        // The delete clears the app's cached destination as well as the server list.
        assertEquals(null, AppGlobals.destinationsInfo)
    }

    /**
     * Car seek shows the newest car position in three modes. Normal mode centers on the car with
     * operation on. Car-only mode turns operation off. User-and-car mode frames both points and
     * shows their distance. A search for the car then marks the same point.
     */
    @Test
    fun myCarSeekShowsTheNewestCarPositionInThreeModesAndTheCarPositionOnASearch() {
        val a = AppRun.startLoggedIn("member_b")
        MapRun.locate(a, 139.7671, 35.6812)
        AppRun.tap(a, R.id.btn_my_car_seek)
        // The car marker is shared, so each mode is checked as this marker followed by its own
        // calls.
        val car = "createMarker(\"my_car\",\"mycar_sports_blue\",139.7652,35.6852,345.0,\"mLayer3\");"
        val made = MapRun.open(a)
        assertEquals("車の位置", title(a))
        assertTrue(made, made.contains("createMap({\"lon\":139.7652,\"lat\":35.6852},16.0);") &&
            made.endsWith(car + "setOperation(true);setPosition(139.7652,35.6852);"))

        AppRun.tap(a, R.id.btn_my_car_seek_car_only)
        assertTrue(JsLog.take().endsWith(car + "setOperation(false);setPosition(139.7652,35.6852);"))
        // The car-only tab is marked selected, and the distance panel stays hidden.
        assertTrue(view<View>(a, R.id.btn_my_car_seek_car_only).isSelected)
        assertFalse(MapRun.shown(a, R.id.layout_my_car_seek_info))

        MapRun.locate(a, 139.7671, 35.6812)
        AppRun.tap(a, R.id.btn_my_car_seek_user_and_car)
        val both = JsLog.take()
        assertTrue(both, both.contains("createMarker(\"current\",\"current_location\",139.7671,35.6812,0.0,\"mLayer4\");") &&
            both.endsWith(car + "setOperation(false);setScaleByRect(139.7671,35.6852,139.7652,35.6812,50,50,50,50);"))
        assertEquals("475m", text(a, R.id.text_my_car_seek_distance))
        assertTrue(MapRun.shown(a, R.id.layout_my_car_seek_info))

        AppRun.tap(a, R.id.btn_my_car_seek_normal)
        assertTrue(JsLog.take().endsWith("setOperation(true);setPosition(139.7652,35.6852);"))
        // Back in normal mode, operation is on again and the distance panel is hidden.
        assertFalse(MapRun.shown(a, R.id.layout_my_car_seek_info))

        AppRun.tap(a, R.id.btn_title_back_close)
        AppRun.await<TopMenuContent>(a)
        AppRun.tap(a, R.id.btn_search)
        AppRun.await<SearchContent>(a)
        AppRun.tap(a, R.id.btn_search_my_car)
        assertTrue(MapRun.open(a).endsWith("createMarker(\"spot\",\"ic_spot_mycar\",139.7652,35.6852,0.0,\"mLayer1\");"))
        assertEquals(listOf("車の現在地", "東京都千代田区丸の内1丁目4番"), listOf(title(a), text(a, R.id.text_spot_detail_name)))
    }

    /**
     * The map's decision button first stores a reference point, with its lon, lat and address, for
     * the bookmark list. A later plan spot pick then opens at that saved point and appends the
     * chosen point to the plan.
     */
    @Test
    fun pickedPointBecomesTheReferencePointOrAPlanSpot() {
        val a = AppRun.startLoggedIn("member_a")
        AppRun.tap(a, R.id.btn_bookmark)
        AppRun.await<BookmarkContent>(a)
        AppRun.tap(a, R.id.btn_bookmark_sort)
        AppRun.tap(a, R.id.btn_bookmark_spot_confirm_map)
        // Picking a point shows a center mark instead of a spot marker.
        assertTrue(MapRun.open(a).endsWith("setCenterMarkShow(true,15,15);"))
        assertEquals("基準地点の変更", title(a))
        assertTrue(MapRun.shown(a, R.id.btn_decision) && !MapRun.shown(a, R.id.layout_spot_info))
        MapRun.moveTo(a, 139.6319, 35.4577)
        StandInServer.clearRequests()
        AppRun.tap(a, R.id.btn_decision)
        AppRun.await<BookmarkContent>(a)
        // The reference point is read back from SaveDataManager, so it was persisted, not just
        // held on screen.
        val ref = SaveDataManager.getSaveData()!!.referencePointSpot
        assertEquals(listOf(139.6319, 35.4577), listOf(ref.lon, ref.lat))
        assertEquals("神奈川県横浜市西区みなとみらい", ref.address)
        // 戻り先はIS_CHANGE_POSITIONを受けて距離順に取り直す
        assertEquals("GET /api/bookmarks/v1/spots?sort=1&order=2 200", StandInServer.requests().last())

        a.onBackPressed()
        AppRun.await<TopMenuContent>(a)
        AppRun.newPlan(a)
        MapRun.planSpotMenu(a, -1)
        AppRun.tap(a, R.id.btn_map)
        // The pick map opens at the reference point saved above.
        assertTrue(MapRun.open(a).contains("createMap({\"lon\":139.6319,\"lat\":35.4577},16.0);"))
        assertEquals("地図から地点を選ぶ", title(a))
        MapRun.moveTo(a, 139.7454, 35.6586)
        AppRun.tap(a, R.id.btn_decision)
        AppRun.await<TravelPlanEditContent>(a)
        val goal = AppGlobals.travelPlan.planpoints!!.last()
        // lon and lat are compared through toString, so they must print as 139.7454 and 35.6586.
        assertEquals(listOf("東京都港区芝公園4丁目2番", "139.7454", "35.6586"), listOf(goal.name, goal.lon.toString(), goal.lat.toString()))
        assertEquals("東京都港区芝公園4丁目2番", MapRun.planSpotNames(a).last())
    }

    /**
     * Opening a plan's map draws its route with the summary panel. A plan spot's detail button
     * marks that spot and loads its detail.
     */
    @Test
    fun planRouteIsDrawnWithItsSummaryAndAPlanSpotShowsItsDetail() {
        val a = AppRun.startLoggedIn("member_a")
        AppRun.tap(a, R.id.btn_travel_plan_list)
        AppRun.await<TravelPlanListContent>(a)
        val plans = view<ListView>(a, R.id.list_travel_plan)
        // Only rows already laid out are searched; first throws if the plan is not among them.
        val row = (0 until plans.childCount).map { plans.getChildAt(it) }
            .first { (it.findViewById<View>(R.id.text_plan_name) as? TextView)?.text == "横浜日帰りドライブ" }
        plans.performItemClick(row, plans.indexOfChild(row), 0)
        AppRun.await<TravelPlanPlanViewContent>(a)
        AppRun.tap(a, R.id.btn_map)
        val route = MapRun.open(a)
        // drawPlan gets the whole route object in one call, and fitRoute then frames route R1.
        assertTrue(route, route.contains("drawPlan({\"routeId\":\"R1\",\"status\":\"success\",\"summary\":{\"totalDistance\":113638,"))
        assertTrue(route, route.contains("{\"item\":[{\"lon\":139.71,\"lat\":35.6852,\"hasLead\":false},{\"lon\":139.392,") &&
            route.endsWith("]});fitRoute(\"R1\");"))
        assertEquals("横浜日帰りドライブ", title(a))
        assertTrue(MapRun.shown(a, R.id.layout_travel_plan_info))
        val start = text(a, R.id.text_start_time)
        // The date varies, so only its shape is matched; the start time is fixed at 09:00.
        assertTrue(start, start.matches(Regex("\\d{4}/\\d{2}/\\d{2} 09:00")))
        // A totalDistance of 113638 is shown as 113.6km.
        assertEquals(listOf("113.6km", "1時間41分", "2,810", "普通車"),
            listOf(R.id.text_total_distance, R.id.text_total_travel_time, R.id.text_toll, R.id.text_cartype).map { text(a, it) })

        AppRun.tap(a, R.id.btn_title_back_close)
        AppRun.await<TravelPlanPlanViewContent>(a)
        AppRun.tap(a, R.id.btn_plan_edit)
        AppRun.await<TravelPlanEditContent>(a)
        MapRun.planSpotMenu(a, 1)
        AppRun.tap(a, R.id.btn_detail)
        assertTrue(MapRun.open(a).endsWith("createMarker(\"spot\",\"ic_spotinfo_pin\",139.392,35.447,0.0,\"mLayer1\");"))
        assertEquals("海老名サービスエリア（下り）", text(a, R.id.text_spot_detail_name))
        AppRun.tap(a, R.id.btn_spot_detail)
        assertEquals(listOf("海老名サービスエリア（下り）", "神奈川県海老名市大谷南5丁目", "東名高速道路のサービスエリア。"),
            listOf(R.id.text_spot_detail_name, R.id.text_spot_address, R.id.text_spot_description).map { text(a, it) })
    }

    /**
     * Cautions for location off, permission denied, permission not yet decided, and a missing car
     * position. Each must lead to its own next screen or request.
     */
    @Test
    fun locationAndCarPositionCautions() {
        val a = AppRun.startLoggedIn("member_b")
        MapRun.locate(a, 139.7671, 35.6812)
        AppRun.tap(a, R.id.btn_my_car_seek)
        MapRun.open(a)
        // 端末の位置情報がオフ: OKで位置情報の設定画面
        val lm = a.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(false)
        AppRun.tap(a, R.id.btn_map_current_point)
        assertEquals("端末の位置情報がオフになっています。設定画面を開きますか？", MapRun.answer(a))
        // The accepted caution started an activity with the location settings action.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(a).nextStartedActivity.action)
        shadowOf(lm).setLocationEnabled(true)
        // 許可されていない: 説明だけ
        shadowOf(a.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the rationale flag set, the tap gives only an explanation and stays on the map.
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        AppRun.tap(a, R.id.btn_map_current_point)
        assertEquals("位置情報の利用が許可されていません。端末の設定で、このアプリの位置情報を許可してください。", MapRun.answer(a))
        assertTrue(AppRun.content(a) is MapContent)
        // まだ選んでいない: ユーザーと車のタブは説明してから許可を求め、許可されると切り替わる
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false)
        MapRun.permissionAsked(a)
        AppRun.tap(a, R.id.btn_my_car_seek_user_and_car)
        assertEquals("あなたの現在地と車の位置を一緒に表示するには、位置情報の利用を許可してください。", MapRun.answer(a))
        MapRun.grantLocationRequest(a)
        MapRun.locate(a, 139.7671, 35.6812)
        AppRun.run(800)
        // Once permission is granted and a position arrives, the user-and-car tab applies and
        // shows the same 475m as before.
        assertEquals("475m", text(a, R.id.text_my_car_seek_distance))
        // 車の位置がなくなった: 閉じるとトップメニュー
        MapRun.dropCarPositions("member_b")
        AppRun.tap(a, R.id.btn_my_car_seek_car_only)
        assertEquals("車の位置を取得できませんでした。", MapRun.answer(a))
        AppRun.await<TopMenuContent>(a)
    }
}
