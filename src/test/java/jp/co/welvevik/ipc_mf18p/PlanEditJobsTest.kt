/*
 * Drives the app's drive-plan screens in Robolectric as the member member_a: the plan list, the
 * calendar that starts a plan, the spot-list editor, route calculation and the time line. Each
 * test logs in through AppRun and then acts only through taps, typed text, touch events and drag
 * events. It checks the views and the state behind them: AppGlobals.travelPlan, the requests and
 * user data kept by StandInServer, and the alarm preferences. PlanEditScreens holds the activity
 * that login sets and the helpers that reach into the shown fragment, so every helper needs login
 * to have run first.
 */
package jp.co.welvevik.ipc_mf18p

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.DragEvent.ACTION_DRAG_ENDED
import android.view.DragEvent.ACTION_DRAG_LOCATION
import android.view.DragEvent.ACTION_DRAG_STARTED
import android.view.DragEvent.ACTION_DROP
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.FullScreenEditTextContent
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.CalendarButton
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanCalendarContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditNameMemoContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanListContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanPlanViewContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditNameMemoContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list.TimePickerContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.spot_list.TravelPlanTimeEditContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.time_line.SpotView
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.time_line.TimeLineButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.DragEventBuilder
import stubs.server.StandInServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PlanEditJobsTest : PlanEditScreens() {

    @Test
    fun planListShowsPlansOpensOneAndDeletesTheCheckedOnes() {
        login("member_a")
        tap(R.id.btn_travel_plan_list)
        AppRun.await<TravelPlanListContent>(act)
        // rows is a lambda, so each call reads the list again, which the checks after deleting
        // rely on. Children without a plan name view are skipped. Rows are keyed by name, so two
        // plans with the same name would keep only the last one.
        val rows = { children(R.id.list_travel_plan).filter { it.findViewById<View>(R.id.text_plan_name) != null }
            .associateBy { text(it, R.id.text_plan_name) } }
        val past = rows().getValue("先月の京都")
        val drive = rows().getValue("横浜日帰りドライブ")
        // The past plan is recognised only by its background colour. The cast requires the row
        // backgrounds to be ColorDrawables.
        val grey = ContextCompat.getColor(act, R.color.color_bg_plan_past)
        assertEquals(grey, (past.background as ColorDrawable).color)
        assertFalse((drive.background as ColorDrawable).color == grey)
        assertEquals(listOf("自宅", "09:00", "自宅", "16:00", "12:00"), listOf(text(drive, R.id.text_start_spot_name),
            text(drive, R.id.text_start_time), text(drive, R.id.text_goal_spot_name), text(drive, R.id.text_goal_time),
            text(past, R.id.text_goal_time))) // 到着は最後の地点の 11:00 + 滞在60分

        val list = v<ListView>(R.id.list_travel_plan)
        // The child index passed here equals the adapter position only while the first row is at
        // the top of the list.
        list.performItemClick(drive, list.indexOfChild(drive), 0)
        AppRun.await<TravelPlanPlanViewContent>(act)
        assertEquals("横浜日帰りドライブ", AppRun.title(AppRun.content(act)))
        act.onBackPressed()
        AppRun.await<TravelPlanListContent>(act)

        // 削除モード: チェックした2件を確認のうえ1件ずつ削除し、アラームを残りのプランで設定し直す
        tap(R.id.btn_travel_plan_delete)
        // The delete button stays disabled until at least one row is checked.
        assertFalse(v<View>(R.id.btn_delete).isEnabled)
        for (name in listOf("都内めぐり", "先月の京都")) rows().getValue(name).findViewById<View>(R.id.chk_plan_delete)!!.performClick()
        tap(R.id.btn_delete)
        assertEquals(act.getString(R.string.caution_message_delete_plan_list), caution())
        ok()
        // settle polls because each delete waits on a server request. The set comparison passes
        // only once the single kept plan is the only row left.
        assertTrue(AppRun.settle { rows().keys == setOf("横浜日帰りドライブ") })
        // One DELETE for each checked plan and none for the kept plan gives exactly two.
        assertEquals(2, StandInServer.requests().count { it.startsWith("DELETE /api/driveplans/v1/plans/") })
        val kept = StandInServer.userData("member_a").getAsJsonArray("plans").map { it.asJsonObject["id"].asString }
        // Alarms are kept in the device-protected preferences file alarm_preferences, and single()
        // below also asserts that exactly one entry is left.
        val alarms = act.createDeviceProtectedStorageContext().getSharedPreferences("alarm_preferences", Context.MODE_PRIVATE).all
        assertEquals(1, kept.size)
        // The one remaining alarm value must contain the kept plan's ID, which ties the reset
        // alarm to the plan left on the server.
        assertTrue(alarms.values.single().toString().contains(kept[0]))
        act.onBackPressed()
        AppRun.await<TopMenuContent>(act)
    }

    @Test
    fun newPlanPicksADayNamesThePlanAndOpensTheEditorFromHome() {
        login("member_a")
        tap(R.id.btn_new_travel_plan)
        AppRun.await<TravelPlanCalendarContent>(act)
        assertTrue(StandInServer.requests().any { it.startsWith("GET /api/driveplans/v1/plans ") }) // 件数の確認
        val today = Calendar.getInstance()
        // Today's button starts both enabled and selected.
        assertTrue(dayButton(today).isEnabled && dayButton(today).isSelected)
        // The left arrow is disabled on the first page because no month before today's can be
        // chosen.
        assertFalse(v<View>(R.id.btn_month_left_arrow).isEnabled)
        // 月の矢印で3年先の前日の月まで進める
        repeat(40) { if (v<View>(R.id.btn_month_right_arrow).isEnabled) tap(R.id.btn_month_right_arrow) }
        // The last selectable day is three years on, minus one day; if today is the 10th of a
        // month, that is the 9th of the same month three years later.
        val day = (today.clone() as Calendar).apply { add(Calendar.YEAR, 3); add(Calendar.DATE, -1) }
        assertEquals("${day[Calendar.MONTH] + 1}月", AppRun.text(act, R.id.text_month))
        val after = (day.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        // The day after the limit is checked only when it falls on the same month page; otherwise
        // it is not shown.
        if (after[Calendar.MONTH] == day[Calendar.MONTH]) assertFalse(dayButton(after).isEnabled)
        dayButton(day).performClick()
        // The date header is matched by its prefix in the form year年month月day日, without zero
        // padding.
        val date = "${day[Calendar.YEAR]}年${day[Calendar.MONTH] + 1}月${day[Calendar.DATE]}日"
        assertTrue(AppRun.text(act, R.id.text_current_date).startsWith(date))

        tap(R.id.btn_edit_name_memo)
        AppRun.await<TravelPlanEditNameMemoContent>(act)
        typeFullScreen(R.id.edit_plan_name, "海までドライブ")
        typeFullScreen(R.id.edit_plan_memo, "朝は早めに")
        // The counters show character counts: 海までドライブ has 7 characters and 朝は早めに has 5.
        assertEquals(listOf("海までドライブ", "7", "5"), listOf(R.id.edit_plan_name, R.id.text_plan_name_count,
            R.id.text_plan_memo_count).map { AppRun.text(act, it) })
        tap(R.id.btn_title_ok)
        AppRun.await<TravelPlanCalendarContent>(act)
        assertEquals("海までドライブ", AppRun.title(AppRun.content(act)))

        tap(R.id.btn_decision)
        AppRun.await<TravelPlanEditContent>(act)
        assertEquals("海までドライブ", AppRun.title(AppRun.content(act)))
        assertTrue(AppRun.text(act, R.id.text_current_date).startsWith(date))
        // A new plan starts with home and an unset destination. The start point's coordinates are
        // checked below.
        assertEquals(listOf("自宅", "目的地（未設定）"), spotNames())
        assertEquals(listOf(139.71, 35.6852), listOf(points()[0].lon, points()[0].lat))
        // baseDate uses slashes and unpadded month and day numbers; the route request test depends
        // on this when it parses the value.
        assertEquals("${day[Calendar.YEAR]}/${day[Calendar.MONTH] + 1}/${day[Calendar.DATE]}", AppGlobals.travelPlan.baseDate)
    }

    @Test
    fun spotListAddsSetsTimesPinsSwipesAndReordersSpots() {
        login("member_a")
        AppRun.newPlan(act)
        assertEquals("新規プラン", AppRun.title(AppRun.content(act))) // 名前のない新しいプラン
        spotFromBookmark(1, "東京タワー")
        // The bookmark set row 1, which is now the goal. Five adds place waypoints 1 to 5 before
        // it, giving seven rows.
        repeat(5) { tap(R.id.btn_add_spot_list) }
        assertEquals(listOf("S", "1", "2", "3", "4", "5", "G"), spots().map { text(it, R.id.text_spot_number) })
        // A sixth add is refused with a caution, so seven rows is the limit.
        tap(R.id.btn_add_spot_list)
        assertEquals(act.getString(R.string.caution_message_add_spot_over), caution())
        ok()
        assertEquals(7, spots().size)

        // Row 5 is the last waypoint; it is removed only after the caution is confirmed.
        openSpotMenu(5)
        tap(R.id.btn_delete)
        assertEquals(act.getString(R.string.caution_message_delete_spot), caution())
        ok()
        assertEquals(6, spots().size)
        // スワイプ(ViewPager に指の動き)で削除ボタンを出して削除
        val pager = spots()[4].findViewById<ViewPager>(R.id.pager_delete)!!
        val t = SystemClock.uptimeMillis()
        val w = pager.width.toFloat()
        // Seven touch events, 10 ms apart: i = 0 is ACTION_DOWN (0), i = 6 is ACTION_UP (1) and
        // the rest are ACTION_MOVE (2). x moves left from w−10 to w/7−10, which is a leftward
        // swipe over six sevenths of the width.
        for (i in 0..6) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, when (i) { 0 -> 0; 6 -> 1; else -> 2 }, w - 10 - i * w / 7, 10f, 0))
        AppRun.run(500)
        // Page 1 of the row's pager is the one holding the delete button.
        assertEquals(1, pager.currentItem)
        spots()[4].findViewById<View>(R.id.btn_spot_delete)!!.performClick()
        AppRun.run(300)
        assertEquals(5, spots().size)

        // After the two deletes there are five rows, and row 1 is a waypoint that the bookmark
        // replaces.
        spotFromBookmark(1, "丸の内そば処 みやび")
        openSpotMenu(2) // 地図の中心(基準地点)で決定: 住所の名前で入る
        tap(R.id.btn_map)
        AppRun.await<MapContent>(act)
        tap(R.id.btn_decision)
        AppRun.await<TravelPlanEditContent>(act)
        val onMap = spotNames()[2]
        assertTrue(onMap, onMap.startsWith("東京都"))
        // The map spot takes the map centre's coordinates.
        assertEquals(listOf(139.766667, 35.681111), listOf(points()[2].lon, points()[2].lat))

        // 時刻と滞在は10分刻みの時刻選択で: 10:30〜11:40、固定
        openTimes(1)
        pickTime(R.id.btn_stay_start, 0, 10, 30)
        pickTime(R.id.btn_stay_end, 0, 11, 40)
        // 10:30 to 11:40 is 70 minutes. The dialog shows it as 1時間10分, and it is stored as
        // stayMinutes 70 below.
        assertEquals("1時間10分", dialogText(R.id.text_stay_time))
        (dialogView(R.id.switch_pin_time) as CompoundButton).isChecked = true
        AppRun.tapDialog(act, R.id.btn_done)
        assertEquals(listOf("10:30", "11:40"), listOf(text(spots()[1], R.id.text_top_date), text(spots()[1], R.id.text_bottom_date)))
        // startTimeIsFixed is an integer flag, set to 1 by the pin switch in the dialog.
        assertEquals(listOf(70, 1), listOf(points()[1].stayMinutes, points()[1].startTimeIsFixed))
        // Each tap on the row's pin switch toggles the flag, so two taps return it to 0.
        spots()[2].findViewById<View>(R.id.btn_pin_switch)!!.performClick()
        assertEquals(1, points()[2].startTimeIsFixed)
        spots()[2].findViewById<View>(R.id.btn_pin_switch)!!.performClick()
        assertEquals(0, points()[2].startTimeIsFixed)

        // つまみのドラッグで並べ替え: 固定した経由地1とは入れ替わらず、経由地3とは入れ替わる
        val base = v<ViewGroup>(R.id.layout_spot_list_base)
        // The ACTION_DOWN on the handle has to come before DRAG_STARTED, because the layout takes
        // the dragged row from this touch.
        touch(spots()[2].findViewById(R.id.layout_move_touch)!!, MotionEvent.ACTION_DOWN)
        drag(base, spots()[2].top + 5f, ACTION_DRAG_STARTED)
        // Hovering over row 1, the pinned waypoint, changes nothing: index 2 still holds the map
        // spot.
        drag(base, spots()[1].top + 2f, ACTION_DRAG_LOCATION)
        assertEquals(onMap, spotNames()[2])
        // Moving just above row 3's bottom and dropping swaps the row with row 3. Unset waypoints
        // are named by their position, so the moved one now reads 経由地2.
        drag(base, spots()[3].bottom - 2f, ACTION_DRAG_LOCATION, ACTION_DROP, ACTION_DRAG_ENDED)
        assertEquals(listOf("自宅", "丸の内そば処 みやび", "経由地2（未設定）", onMap, "東京タワー"), spotNames())
        // The plan's points follow the view order, so index 3 is now the map spot.
        assertEquals(onMap, points()[3].name)

        // Row 4 is the goal, Tokyo Tower, after the reordering.
        openSpotMenu(4)
        tap(R.id.btn_edit)
        AppRun.await<TravelPlanSpotEditNameMemoContent>(act)
        typeFullScreen(R.id.edit_spot_name, "タワー")
        tap(R.id.btn_done)
        AppRun.await<TravelPlanEditContent>(act)
        assertEquals("タワー", spotNames()[4])
        openSpotMenu(4)
        tap(R.id.btn_detail)
        AppRun.await<MapContent>(act)
    }

    @Test
    fun routeCalculationRewritesTimesAndOpensMapAndTimeLine() {
        login("member_a")
        AppRun.newPlan(act)
        spotFromBookmark(1, "東京タワー")
        // The request log is cleared so that single() below sees only this route calculation.
        StandInServer.clearRequests()
        tap(R.id.btn_calc_route)
        val result = AppRun.await<TravelPlanEditContent>(act).calcRouteResponse!!
        val request = StandInServer.requests().single { it.startsWith("GET /v1/driveplan?") }
        // baseDate in the form y/m/d is rebuilt as yyyyMMdd with the month and day padded; month
        // 5, day 9 gives …0509.
        val day = AppGlobals.travelPlan.baseDate.split("/").let { (y, m, d) -> "%s%02d%02d".format(y, m.toInt(), d.toInt()) }
        // The request must carry both plan entries stamped 0700 on the base date and the
        // bookmark's coordinates as the destination, along with the fixed parameters.
        for (part in listOf("driveplan=0,0,${day}0700|0,0,${day}0700", "destination=139.7454,35.6586,0", "normalspeed=30", "setroute=0"))
            assertTrue(request, request.contains(part))
        // sectionTime is rounded up from seconds to whole minutes: 61 gives (61 + 59) / 60 = 2.
        val minutes = (result.summary!!.sectionTime!![0].toInt() + 59) / 60
        // The expected time adds those minutes to 07:00. The fixed hour assumes the drive takes
        // under an hour.
        assertEquals("07:%02d".format(minutes), hhmm(1))
        assertEquals("07:%02d".format(minutes), text(spots()[1], R.id.text_top_date))
        assertEquals("${minutes}分", text(children(R.id.layout_route_list_base)[0], R.id.text_section_time))
        // Once a route is calculated, the calculate and add buttons are hidden and only the view
        // switch remains.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.btn_calc_route, R.id.btn_add_spot_list,
            R.id.btn_change_view).map { v<View>(it).visibility })

        tap(R.id.btn_map)
        val map = AppRun.await<MapContent>(act)
        // The map screen receives a response equal to the editor's, stored in its arguments under
        // the CALC_ROUTE key.
        assertEquals(result, map.requireArguments().getSerializable(MapContent.Arguments.CALC_ROUTE.key))
        act.onBackPressed()
        AppRun.await<TravelPlanEditContent>(act)
        tap(R.id.btn_change_view)
        assertEquals(View.VISIBLE, v<View>(R.id.layout_time_line).visibility)
        // Two spots on the time line, with one route segment between them.
        assertEquals(2, timeLineSpots().size)
        assertEquals(1, children(R.id.layout_time_line_route).size)
    }

    @Test
    fun timeLineAddsMovesResizesAndPinsSpots() {
        login("member_a")
        editableTimeLine()
        // The add button on the 9:00 row opens the spot menu for a new spot at that time.
        timeLineRow(9, 0).btnAddSpot.performClick()
        AppRun.await<TravelPlanSpotEditMenuContent>(act)
        pickBookmark("丸の内そば処 みやび")
        assertEquals(listOf("自宅", "東京タワー", "丸の内そば処 みやび"), points().map { it.name })
        // The new spot starts at the time of the row that was tapped.
        assertEquals("09:00", hhmm(2))

        // 編集モードにしてドラッグで1時間後ろへ
        timeLineSpots()[1].findViewById<View>(R.id.btn_plan_adjust_time)!!.performClick()
        // Six ten-minute rows move the spot an hour later. Only the first four characters are
        // compared, so any minute from 10 to 19 past eight passes.
        moveSpot(1, 6)
        assertEquals("東京タワー", points()[1].name)
        assertEquals("08:1", hhmm(1).take(4))
        // 下のタブのドラッグで滞在30分に
        resizeSpot(1, 3)
        assertEquals(30, points()[1].stayMinutes)
        // ピン(1回目のタップは東京タワーの編集モードを終えるだけ)
        for (fixed in listOf(0, 1)) {
            timeLineSpots()[2].findViewById<View>(R.id.btn_pin_switch)!!.performClick()
            assertEquals(fixed, points()[2].startTimeIsFixed)
        }
        // The pin image's selected state mirrors the fixed flag, which is 1 after the second tap.
        assertTrue(timeLineSpots()[2].findViewById<View>(R.id.img_pin)!!.isSelected)
    }
}

/**
 * The plan screens as a user works them, shared by the plan tests. A drag: the touch goes to the view whose
 * listener starts it, the drag events to the layout that handles them (Robolectric runs no drag session, so
 * the events carry no local state and the layout uses the view the touch registered).
 */
@Config(qualifiers = "w400dp-h1600dp") // 縦長の画面: 一覧とスポットの行がすべて並ぶ
abstract class PlanEditScreens {
    /**
     * Set by login; every helper reads it, so each test has to log in first.
     */
    protected lateinit var act: MainActivity

    protected fun login(id: String) { act = AppRun.startLoggedIn(id) }
    /**
     * Throws if no fragment is shown or the view is absent, which fails the test at the lookup.
     */
    protected fun <T : View> v(id: Int): T = AppRun.content(act)!!.requireView().findViewById<T>(id)!!
    protected fun tap(id: Int) = AppRun.tap(act, id)
    protected fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()
    protected fun children(id: Int): List<View> = v<ViewGroup>(id).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
    protected fun points() = AppGlobals.travelPlan.planpoints!!
    /**
     * startTime holds a date and a time separated by a space, and this keeps only the time part.
     */
    protected fun hhmm(index: Int) = points()[index].startTime.substringAfter(" ")

    /** Waits for a caution and returns its message. */
    protected fun caution(): String {
        AppRun.awaitDialog<CautionDialog>(act)
        return AppRun.dialogText(act, R.id.text_alert_message)
    }

    protected fun ok() = AppRun.tapDialog(act, R.id.btn_alert_dialog_positive)

    /**
     * Each grid row's cells hold a CalendarButton as their first child. Only shown buttons are
     * searched, and they are matched by year and day of year. first throws if the day is not on
     * the month page being shown.
     */
    protected fun dayButton(day: Calendar): CalendarButton = children(R.id.view_calendar_date_grid)
        .flatMap { row -> (0 until (row as ViewGroup).childCount).map { (row.getChildAt(it) as ViewGroup).getChildAt(0) as CalendarButton } }
        .first { b -> b.isShown && Calendar.getInstance().apply { time = b.date!! }.let {
            it[Calendar.YEAR] == day[Calendar.YEAR] && it[Calendar.DAY_OF_YEAR] == day[Calendar.DAY_OF_YEAR] } }

    /** Types [text] through the full-screen editor that a tap on the field [id] opens. */
    protected fun typeFullScreen(id: Int, text: String) {
        // Remembers the screen's class so that the wait below can tell when the editor has
        // returned to it.
        val back = AppRun.content(act)!!.javaClass
        tap(id)
        AppRun.await<FullScreenEditTextContent>(act)
        AppRun.type(act, R.id.edit_text, text)
        tap(R.id.btn_ok)
        // Waits for the earlier screen to come back, then lets it finish updating its fields.
        AppRun.settle { back.isInstance(AppRun.content(act)) }
        AppRun.run(300)
    }

    protected fun spots() = children(R.id.layout_spot_list_base)
    protected fun spotNames() = spots().map { text(it, R.id.text_spot_name) }

    protected fun openSpotMenu(index: Int) {
        spots()[index].findViewById<View>(R.id.text_spot_name)!!.performClick()
        AppRun.await<TravelPlanSpotEditMenuContent>(act)
    }

    protected fun spotFromBookmark(index: Int, name: String) {
        openSpotMenu(index)
        pickBookmark(name)
    }

    /** Spot menu → bookmark → the bookmarked spot [name] (sort tab) → back in the editor. */
    protected fun pickBookmark(name: String) {
        tap(R.id.btn_bookmark)
        AppRun.await<BookmarkContent>(act)
        tap(R.id.btn_bookmark_sort)
        // The row is chosen by exact title text, and the add button in that row is clicked.
        children(R.id.list_bookmark_sort).first { it.findViewById<TextView>(R.id.text_bookmark_sort_title)?.text == name }
            .findViewById<View>(R.id.btn_bookmark_add_travel_plan)!!.performClick()
        AppRun.await<TravelPlanEditContent>(act)
    }

    protected fun dialogView(id: Int): View = AppRun.dialog(act)!!.dialog!!.findViewById(id)!!
    protected fun dialogText(id: Int) = (dialogView(id) as TextView).text.toString()

    /** Opens the time dialog of spot row [index]. */
    protected fun openTimes(index: Int) {
        // Tapping the row's normal area opens its time dialog.
        spots()[index].findViewById<View>(R.id.btn_spot_normal)!!.performClick()
        AppRun.awaitDialog<TravelPlanTimeEditContent>(act)
    }

    /** In the time dialog, sets the start or end with the picker's wheels; [day] 0 = base date, 1 = next day. */
    protected fun pickTime(button: Int, day: Int, hour: Int, minute: Int) {
        AppRun.tapDialog(act, button)
        AppRun.awaitDialog<TimePickerContent>(act)
        // The date wheel takes 0 or 1, and the minute wheel holds ten-minute steps, so minute 40
        // sets the value 4.
        listOf(R.id.date_picker to day, R.id.hour_picker to hour, R.id.minute_picker to minute / 10)
            .forEach { (id, value) -> (dialogView(id) as NumberPicker).value = value }
        AppRun.tapDialog(act, R.id.btn_done)
        AppRun.awaitDialog<TravelPlanTimeEditContent>(act)
    }

    /** Drag events at height [y] as the platform delivers them to [view]. */
    protected fun drag(view: View, y: Float, vararg actions: Int) = actions.forEach {
        // x is fixed at 10 because only the height decides where the row lands.
        view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(it).setX(10f).setY(y).build())
        // Each drag event is followed by 100 ms of looper time so the layout can move its rows
        // before the next event.
        AppRun.run(100)
    }

    protected fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        // The touch lands at (5, 5) inside the view, with the same down time and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, 5f, 0))
    }

    /** A new plan from home to Tokyo Tower with its route calculated, shown as an editable time line. */
    protected fun editableTimeLine() {
        AppRun.newPlan(act)
        spotFromBookmark(1, "東京タワー")
        tap(R.id.btn_calc_route)
        AppRun.await<TravelPlanEditContent>(act)
        tap(R.id.btn_change_view)
        tap(R.id.btn_edit_plan)
    }

    /**
     * Sorting by the plan point's order makes each index match points(), whatever order the
     * children are in.
     */
    protected fun timeLineSpots() = children(R.id.layout_time_line_spot).map { it as SpotView }.sortedBy { it.planPoint.order }
    protected fun timeLineRow(hour: Int, minute: Int) = children(R.id.layout_time_line_button).map { it as TimeLineButton }
        .first { it.cal[Calendar.HOUR_OF_DAY] == hour && it.cal[Calendar.MINUTE] == minute }
    /**
     * The height of one ten-minute row in pixels, which converts row counts into drag distances.
     */
    private val row get() = act.resources.getDimensionPixelSize(R.dimen.spot_min_h)

    /** Drags time-line spot [index] (in edit mode) by [rows] ten-minute rows. */
    protected fun moveSpot(index: Int, rows: Int) {
        // On a spot in edit mode, an ACTION_MOVE on its background registers it as the view to
        // drag.
        touch(timeLineSpots()[index].findViewById(R.id.layout_spot_background)!!, MotionEvent.ACTION_MOVE)
        val layout = v<ViewGroup>(R.id.layout_time_line_spot)
        drag(layout, 300f, ACTION_DRAG_STARTED, ACTION_DRAG_LOCATION)
        // Starting at 300 px and ending rows × row lower moves the spot by that many rows.
        drag(layout, 300f + rows * row, ACTION_DRAG_LOCATION, ACTION_DROP, ACTION_DRAG_ENDED)
    }

    /** Drags the bottom tab of time-line spot [index] (in edit mode) to make its stay [rows] rows long. */
    protected fun resizeSpot(index: Int, rows: Int) {
        val spot = timeLineSpots()[index]
        val tab = spot.findViewById<View>(R.id.view_tab_bottom)!!
        touch(tab, MotionEvent.ACTION_DOWN)
        // The drop height is the spot's top margin plus half the tab's height plus rows × row;
        // with rows = 3 this gives a 30-minute stay.
        val y = (spot.layoutParams as ViewGroup.MarginLayoutParams).topMargin + tab.height / 2f + rows * row
        drag(v(R.id.layout_time_line_spot), y, ACTION_DRAG_STARTED, ACTION_DRAG_LOCATION, ACTION_DROP, ACTION_DRAG_ENDED)
    }
}
