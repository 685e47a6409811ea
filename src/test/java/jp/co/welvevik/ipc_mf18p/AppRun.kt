package jp.co.welvevik.ipc_mf18p

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.controller.login.UserSelectionContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanCalendarContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.keystore.AndroidKeyStoreProvider
import stubs.server.StandInServer
import java.time.Duration
import java.util.concurrent.ExecutorService

/**
 * The host's part of a run: brings up the stand-ins, launches MainActivity as Android would and drives the
 * main looper (and its clock) while the app's requests are answered by the stand-in server. Tests use it to
 * act as a user: tap views, type, answer dialogs.
 */
object AppRun {
    /** Puts the stand-in server back to its seed: each test starts on a fresh device and server. */
    fun resetStandIns() {
        hostAsAndroid()
        StandInServer.start()
        StandInServer.reset()
        FirebaseAnalytics.clearLoggedEvents()
    }

    /**
     * Starts the app's process and MainActivity. The saved data is read anew from the device's files, as a
     * new process would (what a test keeps in Robolectric's files survives, as the device keeps it).
     */
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        hostAsAndroid()
        StandInServer.start()
        SaveDataManager.saveData = null
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Waits for the saves queued so far to reach the file. */
    fun flushSaves() {
        val field = SaveDataManager::class.java.getDeclaredField("executor").apply { isAccessible = true }
        (field.get(null) as ExecutorService).submit {}.get()
    }

    /** A new process with the same device files: the saved data is read again. */
    fun restart(intent: Intent? = null): ActivityController<MainActivity> {
        flushSaves()
        UserApplication.destroy()
        return launch(intent)
    }

    /**
     * The device's part that the JVM lacks: the AndroidKeyStore provider, and Retrofit's Android platform (it
     * looks for the Dalvik VM), which hands responses to the main thread as on a device.
     */
    private fun hostAsAndroid() {
        AndroidKeyStoreProvider.install()
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform")
        System.setProperty("java.vm.name", vm)
    }

    /** Runs the main looper until [done] holds, or [timeoutMs] of real time has passed; returns [done]. */
    fun settle(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Runs the main looper for [ms] of real time, the app's requests included. */
    fun run(ms: Long) {
        settle(ms) { false }
    }

    fun content(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.container)

    /** Waits until the shown screen is a [T] and the progress indicator is gone; returns it. */
    inline fun <reified T : Fragment> await(activity: MainActivity, timeoutMs: Long = 15000): T {
        val shown = settle(timeoutMs) {
            content(activity) is T && !activity.findViewById<View>(R.id.progress_indicator)!!.isShown
        }
        assertTrue("expected ${T::class.java.simpleName}, shown: ${content(activity)?.javaClass?.simpleName}", shown)
        run(300)
        return content(activity) as T
    }

    /** The dialog shown on top, if any. */
    fun dialog(activity: MainActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .lastOrNull { it.dialog?.isShowing == true }

    /** Waits for a dialog of type [T] to show; returns it. */
    inline fun <reified T : DialogFragment> awaitDialog(activity: MainActivity, timeoutMs: Long = 15000): T {
        settle(timeoutMs) { dialog(activity) is T }
        val shown = dialog(activity)
        assertTrue("expected ${T::class.java.simpleName}, shown: ${shown?.javaClass?.simpleName}", shown is T)
        return shown as T
    }

    /** The text of the view [id] in the dialog on top. */
    fun dialogText(activity: MainActivity, id: Int): String =
        (dialog(activity)!!.dialog!!.findViewById<View>(id) as TextView).text.toString()

    /** Taps the view [id] in the dialog on top and lets the app go on. */
    fun tapDialog(activity: MainActivity, id: Int) {
        dialog(activity)!!.dialog!!.findViewById<View>(id)!!.performClick()
        run(400)
    }

    /** Taps the view [id] of the shown screen and lets the app go on. */
    fun tap(activity: MainActivity, id: Int) {
        content(activity)!!.requireView().findViewById<View>(id)!!.performClick()
        run(400)
    }

    /** Types [text] into the field [id] of the shown screen. */
    fun type(activity: MainActivity, id: Int, text: String) {
        content(activity)!!.requireView().findViewById<EditText>(id)!!.setText(text)
    }

    /** The text of the view [id] on the shown screen. */
    fun text(activity: MainActivity, id: Int): String =
        content(activity)!!.requireView().findViewById<TextView>(id)!!.text.toString()

    /** The screen's title as its title bar shows it, or "" when it has none. */
    fun title(fragment: Fragment?): String {
        val view = fragment?.view ?: return ""
        for (id in listOf(R.id.text_title, R.id.text_title_name)) {
            val text = view.findViewById<View>(id) as? TextView
            if (text != null && text.text.isNotEmpty()) return text.text.toString()
        }
        return ""
    }

    /** Top menu → new plan → today → the editor. */
    fun newPlan(activity: MainActivity) {
        tap(activity, R.id.btn_new_travel_plan)
        await<TravelPlanCalendarContent>(activity)
        tap(activity, R.id.btn_decision)
        await<TravelPlanEditContent>(activity)
    }

    /** A first run that declines registration: the app ends on the top menu, not logged in. */
    fun startAsGuest(): MainActivity {
        resetStandIns()
        val activity = launch().get()
        await<UserSelectionContent>(activity)
        tap(activity, R.id.btn_not_register)
        await<TopMenuContent>(activity)
        return activity
    }

    /** A first run that logs in as [loginId] (a seeded user of the stand-in server): ends on the top menu. */
    fun startLoggedIn(loginId: String, password: String = "Passw0rd-" + loginId.removePrefix("member_")): MainActivity {
        resetStandIns()
        val activity = launch().get()
        await<UserSelectionContent>(activity)
        tap(activity, R.id.btn_register)
        await<LoginContent>(activity)
        type(activity, R.id.edit_login_id, loginId)
        type(activity, R.id.edit_login_password, password)
        tap(activity, R.id.btn_login)
        await<TopMenuContent>(activity)
        return activity
    }
}
