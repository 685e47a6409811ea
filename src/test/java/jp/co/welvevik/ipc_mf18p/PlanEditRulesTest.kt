/*
 * Robolectric UI tests that drive the plan editing screens like a user, with taps, time pickers,
 * drags and dialogs, and then check both the views and the plan points in AppGlobals.travelPlan.
 * Each test logs in as a seeded member, usually starts a plan with AppRun.newPlan, and works
 * through helpers inherited from PlanEditScreens such as openTimes, pickTime, spotNames, points
 * and hhmm. Refusals are checked by reading the caution text with caution(), closing it with ok(),
 * and then confirming that the plan data did not change. Settings and plans created outside the
 * UI, through SaveDataManager or the plans API, must be in place before the screen that reads them
 * opens.
 */
package jp.co.welvevik.ipc_mf18p

import android.view.DragEvent.ACTION_DRAG_ENDED
import android.view.DragEvent.ACTION_DRAG_LOCATION
import android.view.DragEvent.ACTION_DRAG_STARTED
import android.view.DragEvent.ACTION_DROP
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.viewpager.widget.ViewPager
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanCalendarContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditNameMemoContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list.TravelPlanTimeEditContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPriorityAvoidanceTollwaySR
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPrioritySR
import jp.co.welvevik.ipc_mf18p.model.save.SettingStartSpotDefault
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollTargetSR
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollwayUseConditionsSR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Locale

/**
 * Runs on a tall portrait configuration; every test body is a script of user actions followed by
 * assertions, using login, tap, caution, ok and the spot and time-line accessors from
 * PlanEditScreens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PlanEditRulesTest : PlanEditScreens() {

    /** Plans the user saved elsewhere (another device), straight through the plans API. */
    private fun postPlans(count: Int) = repeat(count) {
        // Each repetition opens its own connection and posts one plan with a single point, so
        // login must run first to fill AppGlobals.accessToken; a count of zero posts nothing.
        val c = URL("http://127.0.0.1/api/driveplans/v1/plans").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", AppGlobals.accessToken)
        c.setRequestProperty("Content-Type", "application/json")
        // use closes the output stream once the JSON body is written, and reading responseCode on
        // the next line completes the exchange.
        c.outputStream.use { it.write("""{"name":"p","baseDate":"2030/1/1","planpoints":[{"name":"x","lon":139.7,"lat":35.6,"startTime":"2030/01/01 00:00"}]}""".toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    /** Sets row [index]'s time (no stay) and pin through the time dialog. */
    private fun setTime(index: Int, day: Int, hour: Int, minute: Int, pin: Boolean = false) {
        // The same day and time are picked for both start and end, so the stay becomes zero; the
        // pin switch is set directly on the CompoundButton, and Done applies everything at once.
        openTimes(index)
        pickTime(R.id.btn_stay_start, day, hour, minute)
        pickTime(R.id.btn_stay_end, day, hour, minute)
        (dialogView(R.id.switch_pin_time) as CompoundButton).isChecked = pin
        AppRun.tapDialog(act, R.id.btn_done)
    }

    /**
     * True only for VISIBLE, so a view that is INVISIBLE or GONE counts as not shown.
     */
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    private fun message(id: Int) = act.getString(id)

    @Test
    fun newPlanOpensBelow300PlansAndIsRefusedFrom300() {
        login("member_a")
        // member_a already holds 3 plans (PlanSaveJobsTest counts 4 after one more is saved), so 3
        // + 296 = 299 still lets the calendar open.
        postPlans(296)
        tap(R.id.btn_new_travel_plan)
        AppRun.await<TravelPlanCalendarContent>(act)
        // Backing out of the calendar creates no plan, so the count stays at 299 until the next
        // post brings it to 300.
        act.onBackPressed()
        AppRun.await<TopMenuContent>(act)
        postPlans(1)
        tap(R.id.btn_new_travel_plan)
        assertEquals(message(R.string.caution_message_confirm_number), caution())
        assertTrue(AppRun.content(act) is TopMenuContent)
    }

    @Test
    fun aWeekFromMondayStillShowsTheFirstOfEveryMonth() {
        login("member_a")
        val locale = Locale.getDefault()
        // In the German locale the week starts on Monday, which shifts the calendar grid; the
        // finally block restores the previous default so later tests are not affected.
        Locale.setDefault(Locale.GERMANY)
        try {
            tap(R.id.btn_new_travel_plan)
            AppRun.await<TravelPlanCalendarContent>(act)
            // The Calendar is created after the locale switch and moved one month for each
            // right-arrow tap, so dayButton always looks up the first day of the month on screen.
            val first = Calendar.getInstance().apply { set(Calendar.DATE, 1) }
            repeat(12) {
                assertEquals("1", dayButton(first).text.toString())
                tap(R.id.btn_month_right_arrow)
                first.add(Calendar.MONTH, 1)
            }
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun planNameDropsOnlyAnEmojiAndTheLineBreaks() {
        login("member_a")
        tap(R.id.btn_new_travel_plan)
        AppRun.await<TravelPlanCalendarContent>(act)
        tap(R.id.btn_edit_name_memo)
        AppRun.await<TravelPlanEditNameMemoContent>(act)
        // The input holds one emoji, written as a surrogate pair, and a newline; both are removed
        // and the remaining characters keep their order.
        typeFullScreen(R.id.edit_plan_name, "海\uD83D\uDE00まで\nドライブ")
        assertEquals("海までドライブ", AppRun.text(act, R.id.edit_plan_name))
    }

    @Test
    fun startSpotIsTheCarPositionOnlyWhenSetAndANaviIsLinked() {
        login("member_b")
        AppRun.newPlan(act)
        // With the saved default start setting, the first spot of a new plan is the home spot.
        assertEquals("自宅", spotNames()[0])
        // The unsaved plan is thrown away only after the caution is read and accepted with ok().
        tap(R.id.btn_title_menu) // プランを破棄してトップへ
        caution()
        ok()
        AppRun.await<TopMenuContent>(act)
        SaveDataManager.getSaveData()!!.apply {
            settingSaveData.startSpotDefault = SettingStartSpotDefault.MyCarPosition
            // The setting is saved before the next newPlan so that the new plan reads
            // MyCarPosition as its start default.
            SaveDataManager.save(this)
        }
        AppRun.newPlan(act)
        assertEquals("車の現在地", spotNames()[0])
        // Longitude and latitude are compared as one list, so a swapped pair also fails.
        assertEquals(listOf(139.7652, 35.6852), listOf(points()[0].lon, points()[0].lat)) // いちばん新しい位置
    }

    @Test
    fun timeDialogKeepsStartBeforeEndAndRefusesStaysOver20Hours() {
        login("member_a")
        AppRun.newPlan(act)
        openTimes(0)
        // On a fresh plan the end follows a start of 09:00, which leaves the stay at 0.
        pickTime(R.id.btn_stay_start, 0, 9, 0)
        assertEquals(dialogText(R.id.btn_stay_start), dialogText(R.id.btn_stay_end)) // 終了も開始に合わせる
        assertEquals("0時間00分", dialogText(R.id.text_stay_time))
        // From 09:00 on day 0 to 05:10 on day 1 is 20 h 10 min, over the limit.
        pickTime(R.id.btn_stay_end, 1, 5, 10)
        assertEquals("20時間10分", dialogText(R.id.text_stay_time))
        AppRun.tapDialog(act, R.id.btn_done)
        // Done is refused with the 20-hour caution, and the dialog stays open until Cancel, so the
        // point keeps 07:00 and a stay of 0.
        assertEquals(message(R.string.caution_message_change_spot_time_20hour), caution())
        ok()
        AppRun.awaitDialog<TravelPlanTimeEditContent>(act)
        AppRun.tapDialog(act, R.id.btn_cancel)
        assertEquals(listOf("07:00", 0), listOf(hhmm(0), points()[0].stayMinutes))

        openTimes(0)
        // An end of 06:00, earlier than the 07:00 start, pulls the start back to 06:00.
        pickTime(R.id.btn_stay_end, 0, 6, 0)
        assertEquals(dialogText(R.id.btn_stay_end), dialogText(R.id.btn_stay_start)) // 開始も終了に合わせる
        // 06:00 on day 0 to 02:00 on day 1 is exactly 20 h, or 1200 minutes, which is accepted.
        pickTime(R.id.btn_stay_end, 1, 2, 0)
        AppRun.tapDialog(act, R.id.btn_done)
        assertEquals(listOf("06:00", 1200), listOf(hhmm(0), points()[0].stayMinutes))
        // The row's bottom label shows the stay end, 02:00, without the day.
        assertEquals("02:00", text(spots()[0], R.id.text_bottom_date))
    }

    @Test
    fun startAndGoalStayAndADraggedSpotLosesItsPin() {
        login("member_a")
        AppRun.newPlan(act)
        // Two additions give four rows: start, two waypoints and goal, so indices 0 and 3 are the
        // two ends.
        repeat(2) { tap(R.id.btn_add_spot_list) }
        for (end in listOf(0, 3)) {
            openSpotMenu(end)
            assertFalse(v<View>(R.id.btn_delete).isEnabled)
            tap(R.id.btn_close)
            AppRun.await<TravelPlanEditContent>(act)
            assertEquals(1, spots()[end].findViewById<ViewPager>(R.id.pager_delete)!!.adapter!!.count) // スワイプで消せない
        }
        spotFromBookmark(1, "丸の内そば処 みやび")
        setTime(1, 0, 10, 0, pin = true)
        val base = v<View>(R.id.layout_spot_list_base)
        // The touch-down on the move handle comes before the drag events sent to the list base;
        // the drag starts inside row 1 and drops just above row 2's bottom edge.
        touch(spots()[1].findViewById(R.id.layout_move_touch)!!, MotionEvent.ACTION_DOWN)
        drag(base, spots()[1].top + 5f, ACTION_DRAG_STARTED)
        drag(base, spots()[2].bottom - 2f, ACTION_DRAG_LOCATION, ACTION_DROP, ACTION_DRAG_ENDED)
        // The bookmarked spot moves from index 1 to index 2, and the unset waypoint moves up into
        // its place.
        assertEquals(listOf("自宅", "経由地1（未設定）", "丸の内そば処 みやび", "目的地（未設定）"), spotNames())
        // After the drop no point is pinned, including the one pinned at 10:00 before the drag.
        assertEquals(listOf(0, 0, 0, 0), points().map { it.startTimeIsFixed })
        assertEquals(View.GONE, spots()[2].findViewById<View>(R.id.img_pin)!!.visibility)
    }

    @Test
    fun timeLineKeepsTenMinutesBetweenSpotsAndNeverMovesOntoAPinnedOne() {
        login("member_a")
        // editableTimeLine leaves a time line with the start at 07:00 and one more spot, which the
        // assertion at the end of this test checks by name.
        editableTimeLine()
        // A row at 07:00 falls within 10 minutes of the start, so the tap opens nothing and the
        // edit screen is still shown after 500 ms.
        timeLineRow(7, 0).btnAddSpot.performClick() // 出発地(7:00)から10分以内: 追加しない
        AppRun.run(500)
        assertTrue(AppRun.content(act) is TravelPlanEditContent)

        // 下のタブで滞在は10分単位、縮めきると0分。東京タワー(7:1x着)を滞在60分にして固定
        timeLineSpots()[1].findViewById<View>(R.id.btn_plan_adjust_time)!!.performClick()
        // Each pair resizes spot 1 to a row count and checks the stay: 1 row gives 10, 6 give 60
        // and 0 gives 0, then it goes back to 60 before pinning.
        for ((rows, minutes) in listOf(1 to 10, 6 to 60, 0 to 0, 6 to 60)) {
            resizeSpot(1, rows)
            assertEquals(minutes, points()[1].stayMinutes)
        }
        timeLineSpots()[1].findViewById<View>(R.id.btn_pin_switch)!!.performClick()
        assertEquals(1, points()[1].startTimeIsFixed)
        repeat(2) { timeLineRow(7, 40).btnAddSpot.performClick() } // 1回目は編集モードを終えるだけ、2回目は滞在中: 追加しない
        AppRun.run(500)
        assertTrue(AppRun.content(act) is TravelPlanEditContent)

        val adjust = { timeLineSpots()[0].findViewById<View>(R.id.btn_plan_adjust_time)!! }
        while (!adjust().isSelected) adjust().performClick() // 1回目は東京タワーの編集モードを終えるだけ
        moveSpot(0, 4) // 固定した滞在の上
        // Moving onto the pinned stay is refused, and the start stays at 07:00.
        assertEquals(message(R.string.caution_message_start_time_is_fixed), caution())
        ok()
        assertEquals("07:00", hhmm(0))
        moveSpot(0, 7) // 滞在の終わりから10分空かない
        assertEquals(message(R.string.caution_message_spot_need_10min), caution())
        ok()
        assertEquals("07:00", hhmm(0))
        // Six rows up is 60 minutes earlier, moving 07:00 to 06:00, and the point order does not
        // change.
        moveSpot(0, -6)
        assertEquals("06:00", hhmm(0))
        assertEquals(listOf("自宅", "東京タワー"), points().map { it.name })
    }

    @Test
    fun pinnedTimeThatCannotBeKeptIsAppliedOnlyWhenAsked() {
        login("member_a")
        AppRun.newPlan(act)
        // The bookmarked spot is pinned at 08:00, which the route calculation then flags as
        // inconsistent, naming the goal first in the detail text.
        spotFromBookmark(1, "梅田グランドホテル")
        setTime(1, 0, 8, 0, pin = true)
        tap(R.id.btn_calc_route)
        assertEquals(message(R.string.caution_message_calc_route_temporal_inconsistency), caution())
        assertTrue(AppRun.dialogText(act, R.id.text_calc_route_temporal_inconsistency).startsWith("目的地\n"))
        // Choosing OK keeps the pinned 08:00 and discards the route, so the calculate button stays
        // visible.
        ok()
        assertEquals("08:00", hhmm(1))
        assertTrue(shown(R.id.btn_calc_route))

        tap(R.id.btn_calc_route)
        caution()
        AppRun.tapDialog(act, R.id.btn_alert_dialog_negative) // 「ルートを反映」
        // stayingStartTime.time is four digits, HHMM, so "0930" would be shown as "09:30".
        val arrival = (AppRun.content(act) as TravelPlanEditContent).calcRouteResponse!!.driveplan!![1].stayingStartTime!!.time!!
        assertEquals(arrival.take(2) + ":" + arrival.drop(2), hhmm(1))
        // With the route applied, the first section shows no waiting label, and the calculate
        // button gives way to the change-view button.
        assertEquals(View.GONE, children(R.id.layout_route_list_base)[0].findViewById<View>(R.id.text_latency_time)!!.visibility) // 待ちなし
        assertFalse(shown(R.id.btn_calc_route))
        assertTrue(shown(R.id.btn_change_view))
    }

    @Test
    fun routeMustStayWithinTheBaseDateAndTheNextDay() {
        login("member_a")
        AppRun.newPlan(act)
        spotFromBookmark(1, "梅田グランドホテル")
        // Day index 1 is the day after the base date; the caution leaves the 20:00 start in place
        // and the route unapplied.
        setTime(0, 1, 20, 0) // 翌日20時に出発すると到着が翌々日
        tap(R.id.btn_calc_route)
        assertEquals(message(R.string.caution_message_calc_route_day_over), caution())
        ok()
        assertEquals("20:00", hhmm(0))
        assertTrue(shown(R.id.btn_calc_route))

        // 7時に出発して目的地を23時に固定: 時刻は残り、待ち時間を出す
        setTime(0, 0, 7, 0)
        setTime(1, 0, 23, 0, pin = true)
        tap(R.id.btn_calc_route)
        // sectionTime is in seconds and is rounded up to whole minutes, so 3601 s becomes (3601 +
        // 59) / 60 = 61.
        val drive = (AppRun.await<TravelPlanEditContent>(act).calcRouteResponse!!.summary!!.sectionTime!![0].toInt() + 59) / 60
        assertEquals("23:00", hhmm(1))
        // 07:00 to 23:00 is 960 minutes; with a 61-minute drive the wait is 899, shown as 14 h 59
        // min, and the minutes are not zero-padded.
        val wait = 16 * 60 - drive
        assertEquals("待ち ${wait / 60}時間${wait % 60}分", text(children(R.id.layout_route_list_base)[0], R.id.text_latency_time))

        // 基準日より前に出発するプラン(他の端末で保存したものなど)は計算結果を使わない
        tap(R.id.btn_edit_plan)
        val day = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // The start point is set directly to yesterday at 23:00, in yyyy/MM/dd HH:mm form, without
        // going through the UI; edit mode is reopened first so the calculate button can be tapped.
        points()[0].startTime = "%d/%02d/%02d 23:00".format(day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DATE])
        tap(R.id.btn_calc_route)
        assertEquals(message(R.string.caution_message_calc_route_day_before), caution())
    }

    @Test
    fun superRouteAccountsSendTheirOwnRouteSettings() {
        login("member_c")
        AppRun.newPlan(act)
        // The start spot is set through the map's decision button before the destination is taken
        // from a bookmark.
        openSpotMenu(0)
        tap(R.id.btn_map)
        AppRun.await<MapContent>(act)
        tap(R.id.btn_decision)
        AppRun.await<TravelPlanEditContent>(act)
        spotFromBookmark(1, "難波お好み焼き 浪花")
        val setting = SaveDataManager.getSaveData()!!.settingSaveData
        setting.prioritySR = SettingSearchPrioritySR.Time
        setting.priorityAvoidanceTollwaySR = SettingSearchPriorityAvoidanceTollwaySR.TrunkLine
        setting.tolltargetSR = SettingTollTargetSR.Normal
        // The lambda stores the tollway setting, clears the recorded requests, calculates the
        // route and returns to edit mode. It then finds the single GET to /v1/driveplan, takes the
        // text between "?" and the last space, and splits it into a key-to-value map.
        val query = { tollway: SettingTollwayUseConditionsSR ->
            setting.tollwaySR = tollway
            StandInServer.clearRequests()
            tap(R.id.btn_calc_route)
            AppRun.await<TravelPlanEditContent>(act)
            tap(R.id.btn_edit_plan)
            StandInServer.requests().single { it.startsWith("GET /v1/driveplan?") }.substringAfter("?").substringBeforeLast(" ")
                .split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        }
        val avoiding = query(SettingTollwayUseConditionsSR.Avoidance)
        assertEquals(listOf("11", "2", "0", "1"), listOf("priority", "tollway", "tolltarget", "setroute").map { avoiding[it] })
        // The saved plan's baseCondition matches the priority value that was sent.
        assertEquals(11, AppGlobals.travelPlan.usefulplan!!.baseCondition)
        // Changing only the tollway setting changes the priority parameter that is sent.
        assertEquals("10", query(SettingTollwayUseConditionsSR.Standard)["priority"])
    }
}
