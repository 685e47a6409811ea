/*
 * Robolectric tests for the top menu. They cover what the menu shows per account (plan cards,
 * destination, news mark and car-seek entry), that each button opens its screen, and what happens
 * at the plan limit, for reminders, and for the location and permission checks. The opens helper
 * runs an action, awaits screen T, presses back and awaits TopMenuContent, so every check ends on
 * the top menu. Changes made to StandInServer inside that action are reloaded when the top menu
 * returns. The carousel helpers read text from laid-out view holders, and a hidden carousel counts
 * as having no cards.
 */
package jp.co.welvevik.ipc_mf18p.topmenu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionNaviDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.help.HelpContent
import jp.co.welvevik.ipc_mf18p.controller.information.InfoListContent
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanCalendarContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanListContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanPlanViewContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TopMenuJobsTest {
    @Test
    fun topMenuShowsPlansDestinationAndNewsAndEachButtonOpensItsScreen() {
        val a = AppRun.startLoggedIn("member_b")
        // Location is turned on and fine location granted, so the car-seek button can open the map
        // directly.
        shadowOf(a.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(a.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val top = view(a)
        assertEquals(listOf("銀座から横浜へ"), cardNames(a))
        assertTrue(top.findViewById<View>(R.id.btn_travel_plan_list)!!.isEnabled)
        assertEquals("東京タワー", AppRun.text(a, R.id.btn_destination_reservation))
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.img_info_new)!!.visibility)
        assertEquals("車の位置を見る", AppRun.text(a, R.id.text_my_car_seek))

        // Tapping a card opens the plan view and stores that plan in AppGlobals.travelPlan.
        opens<TravelPlanPlanViewContent>(a) { card(a, 0).performClick() }
        assertEquals("銀座から横浜へ", AppGlobals.travelPlan.name)
        opens<TravelPlanListContent>(a) { AppRun.tap(a, R.id.btn_travel_plan_list) }
        opens<TravelPlanCalendarContent>(a) { AppRun.tap(a, R.id.btn_new_travel_plan) }
        val dest = opens<MapContent>(a) { AppRun.tap(a, R.id.btn_destination_reservation) }
        // The destination, car-seek and map buttons all open MapContent. They differ only in the
        // MAP_MODE argument.
        assertEquals(MapContent.MapMode.DESTINATION, dest.arguments!!.getSerializable(MapContent.Arguments.MAP_MODE.key))
        val car = opens<MapContent>(a) { AppRun.tap(a, R.id.btn_my_car_seek) }
        assertEquals(MapContent.MapMode.MY_CAR_SEEK, car.arguments!!.getSerializable(MapContent.Arguments.MAP_MODE.key))
        opens<SearchContent>(a) { AppRun.tap(a, R.id.btn_search) }
        opens<BookmarkContent>(a) { AppRun.tap(a, R.id.btn_bookmark) }
        val map = opens<MapContent>(a) { AppRun.tap(a, R.id.btn_map) }
        assertEquals(MapContent.MapMode.NORMAL, map.arguments!!.getSerializable(MapContent.Arguments.MAP_MODE.key))
        opens<InfoListContent>(a) { AppRun.tap(a, R.id.btn_information) }
        opens<SettingContent>(a) { AppRun.tap(a, R.id.btn_setting) }
        // 戻るとプラン・行き先・お知らせを取り直す
        opens<HelpContent>(a) {
            AppRun.tap(a, R.id.btn_help)
            addPlan("週末の箱根", later(days = 1))
            api("DELETE", "/api/bookmarks/v1/destinations")
            api("POST", "/api/bookmarks/v1/destinations", """{"lon":139.7454,"lat":35.6586}""")
        }
        // The new plan, one day ahead, is listed before the existing one. A destination saved with
        // only coordinates shows 名称不明の地点.
        assertEquals(listOf("週末の箱根", "銀座から横浜へ"), cardNames(a))
        assertEquals("名称不明の地点", AppRun.text(a, R.id.btn_destination_reservation))
    }

    @Test
    fun guestGetsNoPlanLayoutAndLoginOrNaviCautions() {
        val a = AppRun.startAsGuest()
        val top = view(a)
        assertEquals("行き先は登録されていません", AppRun.text(a, R.id.btn_destination_reservation))
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.layout_travel_plan_list_none)!!.visibility)
        assertEquals(View.GONE, carousel(a).visibility)
        assertFalse(top.findViewById<View>(R.id.btn_travel_plan_list)!!.isEnabled)
        // For a guest the car-seek area is INVISIBLE, so it still keeps its space in the layout.
        assertEquals(View.INVISIBLE, top.findViewById<View>(R.id.layout_my_car_seek)!!.visibility)

        AppRun.tap(a, R.id.btn_destination_reservation)
        AppRun.awaitDialog<CautionNaviDialog>(a)
        AppRun.tapDialog(a, R.id.btn_ok)

        AppRun.tap(a, R.id.btn_bookmark)
        AppRun.awaitDialog<CautionDialog>(a)
        assertEquals("この機能を使うにはログインが必要です。", AppRun.dialogText(a, R.id.text_alert_message))
        // The negative button of the login caution leads to LoginContent, and back from there
        // returns to the top menu.
        AppRun.tapDialog(a, R.id.btn_alert_dialog_negative)
        AppRun.await<LoginContent>(a)
        a.onBackPressed()
        AppRun.await<TopMenuContent>(a)

        // 非会員の新規作成はプラン数を問い合わせずにカレンダーへ
        StandInServer.clearRequests()
        opens<TravelPlanCalendarContent>(a) { AppRun.tap(a, R.id.btn_new_travel_plan) }
        assertTrue(StandInServer.requests().none { it.startsWith("GET /api/driveplans") })
    }

    @Test
    fun atThreeHundredPlansNewPlanCautionsAndTheCarouselKeepsTen() {
        val a = AppRun.startLoggedIn("member_a")
        // 297 plans are added on top of the account's own, with start days 2 to 298 ahead.
        repeat(297) { addPlan("プラン$it", later(days = 2 + it)) }
        opens<HelpContent>(a) { AppRun.tap(a, R.id.btn_help) }
        // Visiting Help and coming back reloads the plans. However many exist, the carousel holds
        // only 10.
        assertEquals(10, carousel(a).adapter!!.itemCount)

        AppRun.tap(a, R.id.btn_new_travel_plan)
        AppRun.awaitDialog<CautionDialog>(a)
        assertEquals(a.getString(R.string.caution_message_confirm_number), AppRun.dialogText(a, R.id.text_alert_message))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        // Confirming the plan-count caution keeps the top menu rather than opening the calendar.
        assertTrue(AppRun.content(a) is TopMenuContent)
    }

    @Test
    fun aPlanStartingInAnHourRemindsOnceWhenTheReminderIsOn() {
        val a = AppRun.startLoggedIn("member_a")
        // 分単位で一致させるので、分の変わり目を避ける
        AppRun.settle(35000) { Calendar.getInstance().get(Calendar.SECOND) < 25 }
        addPlan("1時間後のプラン", later(hours = 1))
        switchReminder(a) // 切る
        assertEquals(emptyList<String>(), reminders(a))

        switchReminder(a) // 入れる
        // After the switch is turned back on, the reminder dialog appears on return to the top
        // menu. The wait continues until it is showing.
        AppRun.settle { reminders(a).isNotEmpty() }
        assertEquals(listOf("1時間後のプラン"), reminders(a))
        assertEquals(a.getString(R.string.caution_message_reminder), AppRun.dialogText(a, R.id.text_alert_message))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)
        // 同じプランは二度知らせない
        opens<HelpContent>(a) { AppRun.tap(a, R.id.btn_help) }
        // A second return to the top menu shows no reminder for the same plan.
        assertEquals(emptyList<String>(), reminders(a))
    }

    @Test
    fun myCarSeekChecksDeviceLocationThenAsksForThePermission() {
        val a = AppRun.startLoggedIn("member_c")
        // The notification request at startup has to be answered first. Until then, the location
        // permission request would not appear.
        answerNotificationPermission(a)
        val location = shadowOf(a.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setLocationEnabled(false)
        AppRun.tap(a, R.id.btn_my_car_seek)
        AppRun.awaitDialog<CautionDialog>(a)
        // With device location off, the tap shows location_permission_invalid instead of asking
        // for permission.
        assertEquals(a.getString(R.string.location_permission_invalid), AppRun.dialogText(a, R.id.text_alert_message))
        AppRun.tapDialog(a, R.id.btn_alert_dialog_positive)

        location.setLocationEnabled(true)
        AppRun.tap(a, R.id.btn_my_car_seek)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // While the permission is only being requested, no car-position request has been sent yet.
        assertTrue(StandInServer.requests().none { it.contains("carpositions") })
        shadowOf(a.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting the permission in the shadow and then delivering the result lets the app
        // continue to the car-seek map.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val map = AppRun.await<MapContent>(a)
        assertEquals(MapContent.MapMode.MY_CAR_SEEK, map.arguments!!.getSerializable(MapContent.Arguments.MAP_MODE.key))
    }

    private fun view(a: MainActivity): View = AppRun.content(a)!!.requireView()

    private fun carousel(a: MainActivity): RecyclerView = view(a).findViewById(R.id.recycler_view_travel_plan)!!

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not laid out, so the !!
     * throws for off-screen cards.
     */
    private fun card(a: MainActivity, i: Int): View =
        carousel(a).findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.btn_travel_plan)!!

    private fun cardNames(a: MainActivity): List<String> {
        val rv = carousel(a)
        // A hidden carousel, as for a guest, yields an empty list rather than reading its adapter.
        if (rv.visibility != View.VISIBLE) return emptyList()
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.text_plan_name)!!.text.toString()
        }
    }

    /** 設定画面でリマインダーのスイッチを切り替えて、トップメニューに戻る */
    private fun switchReminder(a: MainActivity) {
        AppRun.tap(a, R.id.btn_setting)
        AppRun.await<SettingContent>(a)
        AppRun.tap(a, R.id.switch_setting_reminder)
        a.onBackPressed()
        AppRun.await<TopMenuContent>(a)
    }

    /** 表示中のリマインダー(タイトル付きの注意ダイアログ)のタイトル */
    private fun reminders(a: MainActivity): List<String> =
        a.supportFragmentManager.fragments.filterIsInstance<CautionDialog>().filter { it.dialog?.isShowing == true }
            .map { it.dialog!!.findViewById<TextView>(R.id.text_alert_title)!! }.filter { it.visibility == View.VISIBLE }
            .map { it.text.toString() }

    /** 起動時の通知の許可に答える(答えるまで端末は次の許可を尋ねない) */
    private fun answerNotificationPermission(a: MainActivity) {
        // Takes the pending ACTION_REQUEST_PERMISSIONS activity that the launch started for a
        // result.
        val asked = shadowOf(a).nextStartedActivityForResult!!
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.action)
        // Returns RESULT_OK with POST_NOTIFICATIONS granted, as the system dialog would.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))
    }

    /** [action] で画面 [T] が開き、戻るとトップメニューに戻る。開いた画面を返す */
    private inline fun <reified T : Fragment> opens(a: MainActivity, action: () -> Unit): T {
        action()
        // Because T is reified, await can wait for that exact fragment type. The screen is
        // captured before back is pressed, so callers can read its arguments afterwards.
        val shown = AppRun.await<T>(a)
        a.onBackPressed()
        AppRun.await<TopMenuContent>(a)
        return shown
    }
}
