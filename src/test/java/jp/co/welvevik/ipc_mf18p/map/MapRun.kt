package jp.co.welvevik.ipc_mf18p.map

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanSpotEditMenuContent
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.Mfapi.MfapiUtil
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditSelectFolderContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import stubs.server.StandInServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Keeps every javascript: call a WebView receives (the map page's commands), in order. */
@Implements(WebView::class)
class JsLog : ShadowWebView() {
    @Implementation
    public override fun loadUrl(url: String) {
        if (url.startsWith("javascript:")) calls += url.removePrefix("javascript:") else pages += url
        super.loadUrl(url)
    }

    companion object {
        val calls = mutableListOf<String>()
        val pages = mutableListOf<String>()
        /** The calls received since the last [take], as one script. */
        fun take(): String = calls.joinToString("").also { calls.clear() }
    }
}

/** Acts as the map page and as the device's location for the map screen. */
object MapRun {
    fun map(activity: MainActivity): MapContent = AppRun.content(activity) as MapContent

    fun <T : View> view(activity: MainActivity, id: Int): T =
        AppRun.content(activity)!!.requireView().findViewById<T>(id)!!

    fun title(activity: MainActivity) = AppRun.title(AppRun.content(activity))

    fun shown(activity: MainActivity, id: Int) = view<View>(activity, id).visibility == View.VISIBLE

    /** Waits for a caution, presses [button] on it; returns its message. */
    fun answer(activity: MainActivity, button: Int = R.id.btn_alert_dialog_positive): String {
        AppRun.awaitDialog<CautionDialog>(activity)
        return AppRun.dialogText(activity, R.id.text_alert_message).also { AppRun.tapDialog(activity, button) }
    }

    /** Picks row [index] of the folder choice dialog. */
    fun pickFolder(activity: MainActivity, index: Int) {
        AppRun.awaitDialog<BookmarkEditSelectFolderContent>(activity)
        AppRun.dialog(activity)!!.dialog!!.findViewById<ListView>(R.id.list_bookmark_edit_select_folder)!!
            .performItemClick(null, index, index.toLong())
        AppRun.run(400)
    }

    fun text(activity: MainActivity, id: Int): String = view<TextView>(activity, id).text.toString()

    fun rows(list: ListView, id: Int): List<String> =
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(id)!!.text.toString() }

    /** Top menu → search [word] in the whole country → the first result's map. */
    fun searchAndOpen(activity: MainActivity, word: String): String {
        AppRun.tap(activity, R.id.btn_search)
        return search(activity, word)
    }

    /** On the search screen: [word] in the whole country → the first result's map. */
    fun search(activity: MainActivity, word: String): String {
        AppRun.await<SearchContent>(activity)
        AppRun.type(activity, R.id.edit_search, word)
        view<EditText>(activity, R.id.edit_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRun.settle { view<ViewGroup>(activity, R.id.pager_search).childCount > 0 }
        (view<ViewGroup>(activity, R.id.pager_search).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        return open(activity)
    }

    private fun planSpots(activity: MainActivity): List<View> =
        view<ViewGroup>(activity, R.id.layout_spot_list_base).let { base -> (0 until base.childCount).map { base.getChildAt(it) } }

    fun planSpotNames(activity: MainActivity) = planSpots(activity).map { it.findViewById<TextView>(R.id.text_spot_name)!!.text.toString() }

    /** In the plan editor: the spot menu of spot [index] (-1 = the goal). */
    fun planSpotMenu(activity: MainActivity, index: Int) {
        val spots = planSpots(activity)
        spots[if (index < 0) spots.size + index else index].findViewById<View>(R.id.text_spot_name)!!.performClick()
        AppRun.await<TravelPlanSpotEditMenuContent>(activity)
    }

    fun web(activity: MainActivity): WebView = map(activity).binding.webViewMap

    /** Posts a message as the page's script does: from another thread, through the bridge. */
    fun post(activity: MainActivity, json: String) {
        val bridge = shadowOf(web(activity)).getJavascriptInterface("callbackHandler") as MfapiUtil
        Thread { bridge.sendJSMessage(json) }.apply { start(); join() }
        AppRun.run(300)
    }

    /** Waits for the map screen, lets its page load and the map be made; returns the calls it sent. */
    fun open(activity: MainActivity): String {
        AppRun.await<MapContent>(activity)
        JsLog.calls.clear()
        val web = web(activity)
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        // The page answers onCreate once it is asked to make the map.
        assertTrue("the page was not asked to make the map", JsLog.calls.any { it.contains("createMap(") })
        post(activity, """{"type":"onCreate"}""")
        return JsLog.take()
    }

    fun moveTo(activity: MainActivity, lon: Double, lat: Double) =
        post(activity, """{"type":"onChangedPosition","pos":{"lon":$lon,"lat":$lat}}""")

    /** Grants the location request the screen made, as the user would. */
    fun grantLocationRequest(activity: MainActivity) {
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        AppRun.run(400)
    }

    /** Takes the permission request made at the app's start as answered (Android asks one at a time). */
    fun permissionAsked(activity: MainActivity) {
        Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.set(activity, false)
    }

    /** The entry of [loginId]'s stored [list] whose [key] is [value]. */
    fun stored(loginId: String, list: String, key: String, value: String): JsonObject =
        StandInServer.userData(loginId).getAsJsonArray(list).map { it.asJsonObject }.single { it.get(key).asString == value }

    /** The stand-in server loses the car positions of [loginId] (its navi stops reporting). */
    fun dropCarPositions(loginId: String) {
        val store = StandInServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        @Suppress("UNCHECKED_CAST")
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<String, JsonObject>
        users.getValue(loginId).add("carPositions", JsonArray())
    }

    /** Grants the location permission and gives the device a fresh fix at [lon],[lat]. */
    fun locate(activity: MainActivity, lon: Double, lat: Double) {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(lm).simulateLocation(Location(provider).apply {
                longitude = lon; latitude = lat; time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }
}
