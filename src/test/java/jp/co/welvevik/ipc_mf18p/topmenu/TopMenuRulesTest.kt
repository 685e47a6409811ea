/*
 * Robolectric tests of two top-menu rules: which travel plans stay in the top menu's carousel, and
 * which news items count for the logged-in account kind. The plan test posts plans over HTTP with
 * addPlan and then makes the top menu reload by visiting help and coming back, so each check sees
 * the server's current plans. The news test writes straight into the shared
 * AppGlobals.newsInfo.news list and asks AppGlobals.hasDisplayNewsInfo, so no screen is involved
 * there.
 */
package jp.co.welvevik.ipc_mf18p.topmenu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.help.HelpContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TopMenuRulesTest {
    @Test
    fun aPlanIsPastOnlyFromTheDayAfterItsStart() {
        val a = AppRun.startLoggedIn("member_c")
        // With no plans at all the list button starts disabled, which is the baseline for the
        // check made after the first plan is added.
        assertFalse(view(a).findViewById<View>(R.id.btn_travel_plan_list)!!.isEnabled)
        // 23:59 yesterday is the last minute before today, so this plan already falls on a past
        // day however little time has gone by since its start.
        addPlan("昨日の夜", dayAt(-1, 23, 59))
        refresh(a)
        // 過去のプランだけ: カルーセルは空でも、一覧は開ける
        assertEquals(View.VISIBLE, view(a).findViewById<View>(R.id.layout_travel_plan_list_none)!!.visibility)
        assertTrue(view(a).findViewById<View>(R.id.btn_travel_plan_list)!!.isEnabled)
        // A start at 00:00 today is already behind the clock when the test runs, yet this plan is
        // expected in the carousel, unlike yesterday's.
        addPlan("今日の朝", dayAt(0, 0, 0))
        refresh(a)
        val rv = view(a).findViewById<RecyclerView>(R.id.recycler_view_travel_plan)!!
        // Exactly one item means today's plan appears and yesterday's does not, so the name check
        // on position 0 cannot pick up the older plan.
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("今日の朝", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.text_plan_name)!!.text)
    }

    @Test
    fun newsTargetsAllOrTheAccountKindAmongSeveral() {
        AppRun.startLoggedIn("member_b")
        // Logged in as member_b, whose kind matches "memberB": one listed kind among several is
        // enough.
        assertTrue(NewsDetail(target = "memberB,memberC").enabledNewsTarget())
        // None of the three listed kinds is memberB, so this item is not for the account.
        assertFalse(NewsDetail(target = "trial,memberA,memberD").enabledNewsTarget())
        assertTrue(NewsDetail(target = "all").enabledNewsTarget())
        // An empty target counts the same as "all".
        assertTrue(NewsDetail(target = "").enabledNewsTarget())
        // 起動時に出すのは、この会員あての未読のレベル2だけ
        val news = AppGlobals.newsInfo.news
        // The list is global and may already hold news loaded at login, so it is emptied to leave
        // only the four items below.
        news.clear()
        news.add(NewsDetail(news_id = 1, level = 2, target = "memberA"))
        news.add(NewsDetail(news_id = 2, level = 2, target = "memberB", read = true))
        news.add(NewsDetail(news_id = 3, level = 1, target = "memberB"))
        // Item 1 targets another kind, item 2 is already read and item 3 is level 1, so none
        // qualifies and the answer is false.
        assertFalse(AppGlobals.hasDisplayNewsInfo())
        news.add(NewsDetail(news_id = 4, level = 2, target = "memberC,memberB"))
        // Item 4 is unread, level 2 and lists memberB second, which is enough to make the answer
        // true.
        assertTrue(AppGlobals.hasDisplayNewsInfo())
    }

    /**
     * The view of the content currently shown in the activity; the !! fails the test when no
     * content is shown.
     */
    private fun view(a: MainActivity): View = AppRun.content(a)!!.requireView()

    /** 今日から [days] 日の [hour]:[minute](端末の時計) */
    private fun dayAt(days: Int, hour: Int, minute: Int): Calendar = later(days = days).apply {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
    }

    /** ほかの画面から戻って、トップメニューにプランを取り直させる */
    private fun refresh(a: MainActivity) {
        // Opening help only serves to leave the top menu; waiting for HelpContent and then for
        // TopMenuContent keeps the back press and the following assertions from running before
        // each screen switch is done.
        AppRun.tap(a, R.id.btn_help)
        AppRun.await<HelpContent>(a)
        a.onBackPressed()
        AppRun.await<TopMenuContent>(a)
    }
}
