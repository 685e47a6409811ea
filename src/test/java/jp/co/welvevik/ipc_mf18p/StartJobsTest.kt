package jp.co.welvevik.ipc_mf18p

import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    @Test
    fun loginWithIdAndPasswordOpensTopMenuAndKeepsTheLogin() {
        val activity = AppRun.startLoggedIn("member_a")
        assertTrue(AppRun.content(activity) is TopMenuContent)
        assertEquals("member_a", SaveDataManager.saveData!!.loginId)
        assertTrue(StandInServer.requests().any { it.startsWith("GET /api/users/v1/me") })
    }
}
