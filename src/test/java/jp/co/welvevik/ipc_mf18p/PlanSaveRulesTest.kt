/*
 * Drives the app's plan-saving, navi-reservation and reminder rules through the real screens under
 * Robolectric, with StandInServer holding each member's stored plans. Each test starts with its
 * own AppRun start call, moves between screens with tap, await and the PlanSaveSteps helpers, and
 * then checks the result in up to three places: the caution dialog text, the write requests
 * StandInServer recorded, and the server-side plan or the shadow alarm and notification state.
 * Where earlier steps may already have sent writes, StandInServer.clearRequests runs just before
 * the save under test, so request assertions see only that save.
 */
package jp.co.welvevik.ipc_mf18p

import android.app.NotificationManager
import android.widget.CheckBox
import jp.co.welvevik.ipc_mf18p.AppRun.await
import jp.co.welvevik.ipc_mf18p.AppRun.awaitDialog
import jp.co.welvevik.ipc_mf18p.AppRun.dialogText
import jp.co.welvevik.ipc_mf18p.AppRun.run
import jp.co.welvevik.ipc_mf18p.AppRun.tap
import jp.co.welvevik.ipc_mf18p.AppRun.tapDialog
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.alarmManager
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.calcRoute
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.changeDate
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.editPlan
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.firstStartUtc
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.localMillis
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.openPlan
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.patchStoredPlan
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.shift
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.storedPlan
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.text
import jp.co.welvevik.ipc_mf18p.PlanSaveSteps.writes
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionNaviDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.setting.SettingContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanListContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import stubs.server.StandInServer
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class PlanSaveRulesTest {
    /** 正確なアラームを許可した端末(起動時の許可の問い合わせは出ない)。 */
    @Before
    fun allowExactAlarms() = ShadowAlarmManager.setCanScheduleExactAlarms(true)

    /**
     * Every caution check in this class goes through here: it waits for a CautionDialog and then
     * reads its message view by id.
     */
    private fun caution(a: MainActivity): String {
        awaitDialog<CautionDialog>(a)
        return dialogText(a, R.id.text_alert_message)
    }

    @Test
    fun savingAsAGuestAsksForLogin() {
        // A guest is refused at the login check before any plan check: a new plan with no route
        // still gets the need-login caution, not the route error.
        val guest = AppRun.startAsGuest()
        AppRun.newPlan(guest)
        tap(guest, R.id.btn_save)
        assertEquals(guest.getString(R.string.caution_message_need_login), caution(guest))
    }

    @Test
    fun aNewPlanNeedsARouteAndIsDroppedWhenLeftThroughTheMenu() {
        // A new plan with no calculated route is refused with the new-plan save error and is not
        // sent.
        val a = AppRun.startLoggedIn("member_a")
        AppRun.newPlan(a)
        tap(a, R.id.btn_save)
        assertEquals(a.getString(R.string.caution_message_save_error_new_plan), caution(a))
        tapDialog(a, R.id.btn_alert_dialog_positive)

        // Leaving through the title menu asks whether to delete the unsaved plan. The negative
        // button keeps the editor open, so a second menu tap is needed to leave.
        tap(a, R.id.btn_title_menu)
        assertEquals(a.getString(R.string.caution_message_delete_plan), caution(a))
        tapDialog(a, R.id.btn_alert_dialog_negative)
        await<TravelPlanEditContent>(a)
        tap(a, R.id.btn_title_menu)
        awaitDialog<CautionDialog>(a)
        // Positive discards the plan and goes to the top menu. The empty write list shows that no
        // step posted or patched a plan.
        tapDialog(a, R.id.btn_alert_dialog_positive)
        await<TopMenuContent>(a)
        assertEquals(listOf<String>(), writes("/api/driveplans/v1/plans"))
    }

    @Test
    fun aMovedPlanIsSavedOnlyAfterItsRouteAndItsReminderMovesWithIt() {
        val a = AppRun.startLoggedIn("member_a")
        // The stored start is read before editing, as the baseline the two-day move is measured
        // from.
        val start = firstStartUtc(storedPlan("member_a", "横浜日帰りドライブ"))
        editPlan(a, "横浜日帰りドライブ")
        // Moving the date invalidates the existing route, so the first save attempt is refused
        // with the edit-plan error.
        changeDate(a, 2)
        tap(a, R.id.btn_save)
        assertEquals(a.getString(R.string.caution_message_save_error_edit_plan), caution(a))
        tapDialog(a, R.id.btn_alert_dialog_positive)

        calcRoute(a)
        tap(a, R.id.btn_save)
        await<TravelPlanListContent>(a)
        val id = AppGlobals.travelPlan.id
        // An existing plan is updated by a single PATCH on its id, with no POST. The server's
        // first start moves by exactly two days and keeps its time of day.
        assertEquals(listOf("PATCH /api/driveplans/v1/plans/$id"), writes("/api/driveplans/v1/plans"))
        assertEquals(shift(start, 2), firstStartUtc(storedPlan("member_a", "横浜日帰りドライブ")))
        // 一覧の読み込み後も、未来のプラン1件に1つだけ、移した出発の1時間前
        val alarms = shadowOf(alarmManager()).scheduledAlarms.map { it.triggerAtMs }
        assertEquals(2, alarms.size)
        // Pins the moved plan's alarm. Example: a shifted start of 01:00 UTC is 10:00 Tokyo time;
        // localMillis reads that as device-clock millis, and subtracting 3,600,000 ms gives 09:00.
        assertTrue(alarms.contains(localMillis(shift(start, 2)) - 3600_000L))
    }

    @Test
    fun waitPlusStayOverTwentyThreeHoursFiftyIsNotSaved() {
        val a = AppRun.startLoggedIn("member_a")
        // 目的地を翌日22時に固定(別の端末で編集されたもの)
        patchStoredPlan("member_a", "都内めぐり") { plan ->
            val points = plan.getAsJsonArray("planpoints")
            val f = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")
            val goal = points[1].asJsonObject
            // The goal start is set to the first point's start plus 36 hours, written back in the
            // same pattern it was parsed with. startTimeIsFixed 1 marks that time as fixed.
            goal.addProperty("startTime", LocalDateTime.parse(firstStartUtc(plan), f).plusHours(36).format(f))
            goal.addProperty("startTimeIsFixed", 1)
        }
        editPlan(a, "都内めぐり")
        calcRoute(a)
        // Drops the requests sent while opening the plan and calculating the route, so the final
        // write check covers only the two save attempts.
        StandInServer.clearRequests()
        tap(a, R.id.btn_save)
        assertEquals(a.getString(R.string.caution_message_change_spot_time_23hour_50min), caution(a))
        tapDialog(a, R.id.btn_alert_dialog_positive)
        // タイムライン表示でも同じ
        tap(a, R.id.btn_change_view)
        tap(a, R.id.btn_save)
        assertEquals(a.getString(R.string.caution_message_change_spot_time_23hour_50min), caution(a))
        // Neither refused save sent a plan write.
        assertEquals(listOf<String>(), writes("/api/driveplans/v1/plans"))
    }

    @Test
    fun savingARegisteredPlanUpdatesItsCalendarEventOnlyWhenConfirmed() {
        val a = AppRun.startLoggedIn("member_b")
        // Both the plan PATCH and its calendar-event calls use paths under this one, so
        // writes(events) catches all of them.
        val id = storedPlan("member_b", "銀座から横浜へ").get("id").asString
        val events = "/api/driveplans/v1/plans/$id"
        editPlan(a, "銀座から横浜へ")
        StandInServer.clearRequests()
        tap(a, R.id.btn_save)
        // member_b's plan has a calendar registration, so saving first asks about it and names the
        // target calendar, 家族.
        assertEquals(a.getString(R.string.caution_travel_plan_calendar_confirmation, "家族"), caution(a))
        assertEquals(a.getString(R.string.caution_travel_plan_calendar_cancel_plan_save), dialogText(a, R.id.btn_alert_dialog_negative))
        // The negative button, labelled with the cancel-plan-save text, still saves the plan. Only
        // the plan PATCH is sent, with no calendar call.
        tapDialog(a, R.id.btn_alert_dialog_negative)
        await<TravelPlanListContent>(a)
        assertEquals(listOf("PATCH $events"), writes(events))

        // The save returned to the plan list, so the plan is opened from that list rather than
        // from the top menu.
        openPlan(a, "銀座から横浜へ", fromList = true)
        tap(a, R.id.btn_plan_edit)
        await<TravelPlanEditContent>(a)
        StandInServer.clearRequests()
        tap(a, R.id.btn_save)
        awaitDialog<CautionDialog>(a)
        tapDialog(a, R.id.btn_alert_dialog_positive)
        await<TravelPlanListContent>(a)
        // Confirming sends three calls in this order: delete the old event, patch the plan, post a
        // new event. The target calendar then holds exactly one event.
        assertEquals(listOf("DELETE $events/google/calendar/events", "PATCH $events", "POST $events/google/calendar/events"), writes(events))
        assertEquals(1, StandInServer.calendarEvents("g-100002", "family.b@group.calendar.example").size())
    }

    @Test
    fun theNaviCautionComesBackUntilDontShowAgainIsCheckedAndReleasingAsksFirst() {
        val a = AppRun.startLoggedIn("member_b")
        openPlan(a, "銀座から横浜へ")
        // A null check means no caution dialog is expected. Otherwise the don't-show-again box is
        // set to check before OK. Each call waits until the button shows the reserved label.
        fun reserve(check: Boolean?) {
            tap(a, R.id.btn_navi_reserve)
            if (check != null) {
                awaitDialog<CautionNaviDialog>(a)
                AppRun.dialog(a)!!.dialog!!.findViewById<CheckBox>(R.id.check_not_display_next_time)!!.isChecked = check
                tapDialog(a, R.id.btn_ok)
            }
            AppRun.settle { text(a, R.id.btn_navi_reserve) == a.getString(R.string.travel_plan_navi_reserve_on) }
        }
        // Every release must first confirm the transfer-cancel caution, and then waits for the
        // unreserved label.
        fun release() {
            tap(a, R.id.btn_navi_reserve)
            assertEquals(a.getString(R.string.caution_message_transfer_cancel), caution(a))
            tapDialog(a, R.id.btn_alert_dialog_positive)
            AppRun.settle { text(a, R.id.btn_navi_reserve) == a.getString(R.string.travel_plan_navi_reserve_off) }
        }
        // The order matters. After an unchecked reserve, the dialog appears again on the next
        // reserve. Only after the checked one does reserve(null) go straight through.
        reserve(check = false)
        release()
        reserve(check = true)
        release()
        reserve(check = null)
        assertEquals(a.getString(R.string.travel_plan_navi_reserve_on), text(a, R.id.btn_navi_reserve))
        // There are five transfer PATCHes answered 200, one per reserve or release: three reserves
        // and two releases. The stored transfer of 1 comes from the last reserve.
        assertEquals(5, StandInServer.requests().count { it.matches(Regex("PATCH /api/driveplans/v1/plans/\\w+/transfer 200")) })
        assertEquals(1, storedPlan("member_b", "銀座から横浜へ").get("transfer").asInt)
    }

    @Test
    fun theReminderNotificationFollowsTheSetting() {
        val a = AppRun.startLoggedIn("member_a")
        tap(a, R.id.btn_setting)
        await<SettingContent>(a)
        // The tap turns the reminder setting off. first() needs an alarm still scheduled
        // afterwards. Firing it and letting AppRun.run handle it for 400 ms must post no
        // notification.
        tap(a, R.id.switch_setting_reminder)
        val alarm = shadowOf(alarmManager()).scheduledAlarms.first()
        shadowOf(alarmManager()).fireAlarm(alarm)
        run(400)
        assertEquals(0, shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun theInAppReminderShowsInTheMinuteAnHourBeforeTheStart() {
        val a = AppRun.startLoggedIn("member_a")
        // Waits until at most 45 seconds into the current minute. This leaves the rest of the
        // minute for the steps below, so the start set an hour ahead stays in the minute the
        // in-app reminder checks.
        while (LocalDateTime.now().second > 45) Thread.sleep(500)
        // 端末の時計で今から60分後の出発(サーバーにはUTCで)
        val start = LocalDateTime.now().plusMinutes(60).atZone(ZoneId.systemDefault()).withZoneSameLocal(ZoneId.of("Asia/Tokyo"))
            .withZoneSameInstant(ZoneId.of("UTC")).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"))
        // Only the first planpoint's start is replaced. The value above is the device clock plus
        // 60 minutes, taken as Tokyo time and stored as UTC text.
        patchStoredPlan("member_a", "横浜日帰りドライブ") { it.getAsJsonArray("planpoints")[0].asJsonObject.addProperty("startTime", start) }
        // Opening the plan list is what shows the in-app reminder: a reminder caution titled with
        // the plan's name.
        tap(a, R.id.btn_travel_plan_list)
        assertEquals(a.getString(R.string.caution_message_reminder), caution(a))
        assertEquals("横浜日帰りドライブ", dialogText(a, R.id.text_alert_title))
    }

    @Test
    fun withoutAGoogleLinkOrANaviTheButtonsPointToSettingsAndLinking() {
        val a = AppRun.startLoggedIn("member_a")
        openPlan(a, "横浜日帰りドライブ")
        // With no Google link, the calendar button leads to the calendar-setting caution instead
        // of registering an event.
        tap(a, R.id.btn_calendar)
        assertEquals(a.getString(R.string.caution_travel_plan_calendar_setting), caution(a))
        tapDialog(a, R.id.btn_alert_dialog_positive)
        // The navi reserve button opens the navi dialog with the need-linked message rather than
        // reserving. The empty write list shows that neither button touched the plan.
        tap(a, R.id.btn_navi_reserve)
        awaitDialog<CautionNaviDialog>(a)
        assertEquals(a.getString(R.string.caution_message_need_linked), dialogText(a, R.id.text_caution_message))
        assertEquals(listOf<String>(), writes("/api/driveplans/v1/plans"))
    }
}
