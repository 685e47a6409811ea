package jp.co.welvevik.ipc_mf18p

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.keystore.AndroidKeyStoreProvider
import stubs.server.StandInServer
import java.time.Duration

/**
 * The host's part of a run: brings up the stand-ins, launches MainActivity as Android would and drives the
 * main looper (and its clock) while the app's requests are answered by the stand-in server.
 */
object AppRun {
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        AndroidKeyStoreProvider.install()
        StandInServer.start()
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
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

    /** The screen's title as its title bar shows it, or "" when it has none. */
    fun title(fragment: Fragment?): String {
        val view = fragment?.view ?: return ""
        for (id in listOf(R.id.text_title, R.id.text_title_name)) {
            val text = view.findViewById<View>(id) as? TextView
            if (text != null && text.text.isNotEmpty()) return text.text.toString()
        }
        return ""
    }
}
