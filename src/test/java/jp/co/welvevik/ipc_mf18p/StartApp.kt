package jp.co.welvevik.ipc_mf18p

import jp.co.welvevik.ipc_mf18p.controller.boot.BootContent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start in its host (`mvn -Pstart test`): not a test, it asserts nothing. It launches MainActivity
 * against the stand-in server, lets the boot flow settle and prints the screen it leads to.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = AppRun.launch().get()
        AppRun.settle { AppRun.content(activity).let { it != null && it !is BootContent } }
        AppRun.run(1000)
        val screen = AppRun.content(activity)
        println("Screen: ${screen?.javaClass?.simpleName}")
        println("Title: ${AppRun.title(screen)}")
    }
}
