/*
 * Robolectric tests of what follows once a plan exists: saving a routed plan, the web plan view
 * with its share, map and date-change edit, reserving a plan for the car navigation, reminder
 * alarms with their notification, and calendar event registration. Each test starts an activity
 * with AppRun.startLoggedIn and drives it with AppRun and PlanSaveSteps helpers, passing the
 * activity in explicitly. Results are checked both on screen and in StandInServer, which records
 * request lines made of method, path and status, and holds each member's stored plans.
 * AppRun.settle waits for a condition before the test moves on, and run lets queued work finish.
 */
package jp.co.welvevik.ipc_mf18p

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.AppRun.await
import jp.co.welvevik.ipc_mf18p.AppRun.awaitDialog
import jp.co.welvevik.ipc_mf18p.AppRun.dialogText
import jp.co.welvevik.ipc_mf18p.AppRun.run
import jp.co.welvevik.ipc_mf18p.AppRun.tap
import jp.co.welvevik.ipc_mf18p.AppRun.tapDialog
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.alarmManager
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.changeDate
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.clickItem
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.firstStartUtc
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.listView
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.localMillis
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.newPlanWithRoute
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.openPlan
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.page
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.plansShown
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.shift
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.text
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.topMenuCard
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.v
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionNaviDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingSelectDetailContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanListContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanPlanViewContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import stubs.server.StandInServer
import java.net.URLEncoder

/**
 * Each test builds its own logged-in activity, so no screen state is shared between tests;
 * allowExactAlarms runs before each one.
 */
@RunWith(RobolectricTestRunner::class)
class PlanSaveJobsTest {
    /** 正確なアラームを許可した端末(起動時の許可の問い合わせは出ない)。 */
    @Before
    fun allowExactAlarms() = ShadowAlarmManager.setCanScheduleExactAlarms(true)

    @Test
    fun newPlanIsSavedAfterItsRouteAndListed() {
        val a = AppRun.startLoggedIn("member_a")
        // newPlanWithRoute builds a plan from the given bookmark panel and calculates its route
        // before it is saved.
        newPlanWithRoute(a, R.id.panel_bookmark_work_panel)
        tap(a, R.id.btn_save)
        await<TravelPlanListContent>(a)

        assertTrue(StandInServer.requests().any { it.startsWith("POST /api/driveplans/v1/plans 200") })
        val saved = StandInServer.userData("member_a")!!.getAsJsonArray("plans")
        // member_a's 3 seeded plans plus the new one make 4.
        assertEquals(4, saved.size())
        assertTrue(plansShown(a).any { it.name == a.getString(R.string.travel_plan_create) })
    }

    @Test
    fun planViewShowsSharesMapsAndEditsWithChangedDate() {
        val a = AppRun.startLoggedIn("member_a")
        openPlan(a, "横浜日帰りドライブ")
        val plan = AppGlobals.travelPlan
        // lastLoadedUrl is the address the WebView was asked to load; the token in it must match
        // the saved access token after URL encoding.
        val url = shadowOf(v(a, R.id.web_view_plan_view) as WebView).lastLoadedUrl
        val token = URLEncoder.encode(SaveDataManager.saveData!!.localAuthResponse!!.access_token, "UTF-8")
        assertEquals("http://127.0.0.1/web/plan_view.html?domain=127.0.0.1&plan_id=${plan.id}&token=$token", url)
        // page fetches the content at that address; the text checked is one of this plan's spots.
        assertTrue(page(url).contains("海老名サービスエリア"))

        tap(a, R.id.btn_share)
        // settle waits until an activity start is queued, and nextStartedActivity then takes it
        // off the queue.
        AppRun.settle { shadowOf(a).peekNextStartedActivity() != null }
        val shared = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The shared text is itself an address, and its page lists the plan's spots.
        assertTrue(page(shared.getStringExtra(Intent.EXTRA_TEXT)!!).contains("みなとみらい臨港公園"))

        tap(a, R.id.btn_map)
        val map = await<MapContent>(a)
        // The map is opened with route arguments attached, not as a plain map.
        assertTrue(map.requireArguments().getSerializable(MapContent.Arguments.CALC_ROUTE.key) != null)
        a.onBackPressed()
        await<TravelPlanPlanViewContent>(a)

        tap(a, R.id.btn_plan_edit)
        await<TravelPlanEditContent>(a)
        assertEquals(4, (v(a, R.id.layout_spot_list_base) as ViewGroup).childCount)
        val before = AppGlobals.travelPlan.planpoints!!.map { it.startTime }
        // changeDate moves every start time forward two days and keeps the clock time; shift
        // applies the same change to the values recorded before.
        changeDate(a, 2)
        assertEquals(before.map { shift(it, 2) }, AppGlobals.travelPlan.planpoints!!.map { it.startTime })
        val day = java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").parse(shift(before[0], 2))!!
        // The header date is built from the shifted first start, without zero padding on month or
        // day.
        assertTrue(text(a, R.id.text_current_date).startsWith(java.text.SimpleDateFormat("yyyy年M月d日").format(day)))
    }

    @Test
    fun reservingAPlanForTheCarNaviShowsItReserved() {
        val a = AppRun.startLoggedIn("member_b")
        tap(a, R.id.btn_travel_plan_list)
        await<TravelPlanListContent>(a)
        val list = listView(a)
        // The first row's view is built from the adapter and its reserve button is clicked
        // directly.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.btn_carnavi_reserve)!!.performClick()
        run(400)
        awaitDialog<CautionNaviDialog>(a)
        assertEquals(a.getString(R.string.caution_message_carnavi_reserve_linked_pec), dialogText(a, R.id.text_caution_message))
        // Ticking the checkbox before OK is what sets isCheckedPlanReservationCaution, which is
        // asserted below.
        AppRun.dialog(a)!!.dialog!!.findViewById<CheckBox>(R.id.check_not_display_next_time)!!.isChecked = true
        tapDialog(a, R.id.btn_ok)
        // settle waits until a PATCH has been sent, and run then lets the response reach the list.
        AppRun.settle { StandInServer.requests().any { it.startsWith("PATCH /api/driveplans/v1/plans/") } }
        run(400)

        assertTrue(StandInServer.requests().any { it.matches(Regex("PATCH /api/driveplans/v1/plans/\\w+/transfer 200")) })
        assertEquals(1, StandInServer.userData("member_b")!!.getAsJsonArray("plans")[0].asJsonObject.get("transfer").asInt)
        // A fresh row view is requested from the adapter so the label reflects the updated
        // transfer state.
        assertEquals(a.getString(R.string.carnavi_reserve), (list.adapter.getView(0, null, list)
            .findViewById<View>(R.id.btn_carnavi_reserve) as TextView).text.toString())
        assertTrue(SaveDataManager.saveData!!.isCheckedPlanReservationCaution)

        a.onBackPressed()
        await<TopMenuContent>(a)
        // The first top-menu card shows the reserved label and hides the not-reserved one.
        val card = topMenuCard(a, 0)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.text_carnavi_reserve)!!.visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.text_carnavi_reserve_off)!!.visibility)
    }

    @Test
    fun loadedPlansGetAnAlarmAnHourAheadThatNotifiesAndSurvivesABoot() {
        val a = AppRun.startLoggedIn("member_a")
        val alarms = shadowOf(alarmManager()).scheduledAlarms
        // 過去のプランを除く2件、出発の1時間前
        val starts = StandInServer.userData("member_a")!!.getAsJsonArray("plans")
            .map { localMillis(firstStartUtc(it.asJsonObject)) - 3600_000L }.filter { it > System.currentTimeMillis() }.sorted()
        assertEquals(2, starts.size)
        assertEquals(starts, alarms.map { it.triggerAtMs }.sorted())
        assertTrue(alarms.all { it.getType() == AlarmManager.RTC_WAKEUP })

        // 通知はアプリのプロセスがない時にも届く
        SaveDataManager.saveData = null
        val first = alarms.minByOrNull { it.triggerAtMs }!!
        // Firing the earliest alarm posts one notification carrying the plan name and reminder
        // text, and tapping it opens MainActivity.
        shadowOf(alarmManager()).fireAlarm(first)
        run(400)
        val notes = shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notes.size)
        assertEquals("横浜日帰りドライブ", notes[0].extras.getString("android.title"))
        assertEquals(a.getString(R.string.caution_message_reminder), notes[0].extras.getCharSequence("android.text").toString())
        assertEquals(MainActivity::class.java.name, shadowOf(notes[0].contentIntent).savedIntent.component!!.className)

        // 再起動: アラームは消え、ロック中の起動完了で保存分(未通知の1件)が戻る
        shadowOf(alarmManager()).scheduledAlarms.forEach { alarmManager().cancel(it.operation!!) }
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED))
        run(400)
        // Only the later alarm is scheduled again, since the earlier one has already notified.
        assertEquals(listOf(starts[1]), shadowOf(alarmManager()).scheduledAlarms.map { it.triggerAtMs })
    }

    @Test
    fun planViewRegistersAndUpdatesTheGoogleCalendarEvent() {
        val a = AppRun.startLoggedIn("member_b")
        // 設定で登録先カレンダー「家族」を選ぶ
        tap(a, R.id.btn_setting)
        await<SettingContent>(a)
        tap(a, R.id.view_setting_calendar_target)
        await<SettingSelectDetailContent>(a)
        // Item index 1 of the calendar target list is the calendar named "家族" in the messages
        // checked below.
        clickItem(v(a, R.id.list_setting_select_detail) as ListView, 1)
        await<SettingContent>(a)
        tap(a, R.id.btn_title_back_close)
        await<TopMenuContent>(a)

        // 登録済みのプラン: 確認のうえ削除して登録し直す
        openPlan(a, "銀座から横浜へ")
        val seeded = AppGlobals.travelPlan.id!!
        // Clearing the requests here means that only the calendar calls made by this plan view are
        // counted.
        StandInServer.clearRequests()
        tap(a, R.id.btn_calendar)
        awaitDialog<CautionDialog>(a)
        assertEquals(a.getString(R.string.caution_travel_plan_calendar_confirmation, "家族"), dialogText(a, R.id.text_alert_message))
        tapDialog(a, R.id.btn_alert_dialog_positive)
        AppRun.settle { StandInServer.requests().any { it.startsWith("POST /api/driveplans/v1/plans/$seeded/google/calendar/events") } }
        // For an already registered plan, the existing event is deleted before the new one is
        // posted, leaving one event in that calendar.
        assertEquals(listOf("DELETE", "POST"), StandInServer.requests().filter { it.contains("/google/calendar/events") }.map { it.substringBefore(" ") })
        assertEquals(1, StandInServer.calendarEvents("g-100002", "family.b@group.calendar.example").size())

        // 未登録のプラン: 設定のカレンダーに登録する
        a.onBackPressed()
        await<TravelPlanListContent>(a)
        a.onBackPressed()
        await<TopMenuContent>(a)
        newPlanWithRoute(a, R.id.panel_bookmark_home_panel)
        tap(a, R.id.btn_save)
        await<TravelPlanListContent>(a)
        openPlan(a, a.getString(R.string.travel_plan_create), fromList = true)
        val created = AppGlobals.travelPlan.id!!
        // For a plan that has no event yet, there is no confirmation step: the event is posted
        // right away, and the calendar then holds two events.
        tap(a, R.id.btn_calendar)
        awaitDialog<CautionDialog>(a)
        assertEquals(a.getString(R.string.caution_travel_plan_calendar_registered, "家族"), dialogText(a, R.id.text_alert_message))
        assertTrue(StandInServer.requests().any { it.startsWith("POST /api/driveplans/v1/plans/$created/google/calendar/events") })
        assertEquals(2, StandInServer.calendarEvents("g-100002", "family.b@group.calendar.example").size())
    }
}
